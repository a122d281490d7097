/*
 * Reports whether the device has a connected active network, and returns false when there is no
 * active network at all.
 */
package com.lanrador.in.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /*Whether the active network is connected*/
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Guards against null first, since getActiveNetworkInfo returns null when nothing is
        // active.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
