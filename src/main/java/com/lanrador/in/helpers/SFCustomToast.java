/*
 * Shows a toast message with either the short or the long platform duration.
 */
package com.lanrador.in.helpers;

import android.content.Context;
import android.widget.Toast;

public class SFCustomToast {

    public static final int SHORT_TOAST = 0;
    public static final int LONG_TOAST = 1;

    /*This code is used to show Toast Message*/
    public static void showToast(Context context, String message, int duration) {
        // Only SHORT_TOAST (0) selects the short length; every other value, LONG_TOAST or an
        // unexpected int such as 5, selects the long one.
        if (duration == SHORT_TOAST) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
