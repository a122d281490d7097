/*
 * Stand-in for the material-dialogs library, which no registry here serves: the one theme the app
 * asks for.
 */
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT
}
