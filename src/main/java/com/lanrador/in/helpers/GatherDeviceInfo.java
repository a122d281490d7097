package com.lanrador.in.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GatherDeviceInfo {

    /*The name of the device's Google account, or "" when it has none*/
    public static String getEmail(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }
}
