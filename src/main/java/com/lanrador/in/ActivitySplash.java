/*
 * Decides at launch whether to run the one-off device report before showing the dashboard.
 * onCreate reads DEVICE_INFO_SENT from TinyDB and checks the network. If the flag is unset and a
 * network is connected, it starts SendDeviceInfo; otherwise it opens ActivityDashboard at once.
 * SendDeviceInfo does its registration and two requests on a background thread, then on the main
 * thread records success and opens the dashboard either way.
 */
package com.lanrador.in;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.TinyDB;
import com.lanrador.in.helpers.TinyDbKeys;
import com.lanrador.in.helpers.UserFunctions;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Launcher. On first run, while the network is connected, it registers for push and reports the
 * install; DEVICE_INFO_SENT is stored once both were answered. Then it opens the dashboard.
 */
public class ActivitySplash extends ActionBarActivity {

    /**
     * Holds the activity itself; the background task uses it for GCM, the account lookup and the
     * intent.
     */
    Context context;
    TinyDB tinyDB;
    SendDeviceInfo sendDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        tinyDB = new TinyDB(context);

        // When the first run is offline, the flag stays false, so the report is tried again on the
        // next launch that has a network.
        if (!tinyDB.getBoolean(TinyDbKeys.DEVICE_INFO_SENT) && NetworkUtil.isNetworkConnected(context)) {
            sendDeviceInfo = new SendDeviceInfo();
            // Started with no arguments; doInBackground ignores its varargs.
            sendDeviceInfo.execute();
        } else {
            openDashboard();
        }
    }

    void openDashboard() {
        startActivity(new Intent(context, ActivityDashboard.class));
        // Finishing removes the splash from the back stack, so Back from the dashboard does not
        // return here.
        finish();
    }

    private class SendDeviceInfo extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // register is a blocking network call, which is why it runs in doInBackground; an
                // IOException from it skips both requests and returns false.
                String regid = GoogleCloudMessaging.getInstance(context).register(getString(R.string.gcm_sender_id));
                String email = GatherDeviceInfo.getEmail(context);
                UserFunctions userFunctions = new UserFunctions();
                // email is "" when the device has no Google account, and the pieces are
                // concatenated into the request as they are.
                JSONObject gcm = userFunctions.registerGCM("eid=" + email + "&regid=" + regid);
                JSONObject install = userFunctions.installAPP("eid=" + email);
                // Both replies must be non-null; if one call succeeds and the other fails, nothing
                // is stored and both are sent again on a later launch.
                return gcm != null && install != null;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            super.onPostExecute(sent);
            if (sent) {
                tinyDB.putBoolean(TinyDbKeys.DEVICE_INFO_SENT, true);
            }
            // Runs whatever the outcome, so a failed report never keeps the user on the splash.
            openDashboard();
        }
    }
}
