/*
 * Holds the string keys used to store recent searches, the app-rated flag and the device-info-sent
 * flag.
 */
package com.lanrador.in.helpers;

public class TinyDbKeys {

    public static final String RECENT_SEARCH_TITLE = "RECENT_SEARCH_TITLE";
    public static final String RECENT_SEARCH_IMAGE = "RECENT_SEARCH_IMAGE";
    public static final String APP_RATED = "APP_RATED";
    public static final String DEVICE_INFO_SENT = "DEVICE_INFO_SENT";

}
