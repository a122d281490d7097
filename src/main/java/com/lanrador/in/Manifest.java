/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.lanrador.in;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanrador.in.permission.C2D_MESSAGE";
    }
}
