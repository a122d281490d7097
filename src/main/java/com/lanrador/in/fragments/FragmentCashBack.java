/*
 * Loads the cashback totals for the email that GatherDeviceInfo reports for this device and shows
 * them as four figures: earned, redeemed, balance and validation pending. A GetCashback task makes
 * the request in the background. Its onPreExecute hides the error panel and the content and shows
 * the progress bar, and its onPostExecute either shows the content or calls showErrorView. On
 * first load and on retry, the fragment checks connectivity and starts a fresh task only when
 * online. onDestroy cancels a task that is still running, and a button opens the redeem history
 * screen.
 */
package com.lanrador.in.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.ActivityRedeemHistory;
import com.lanrador.in.R;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.UserFunctions;

import org.json.JSONObject;

public class FragmentCashBack extends Fragment {

    Context context;

    LinearLayout fcl_ll_content;
    TextView fcl_tv_earned, fcl_tv_redeemed, fcl_tv_balance, fcl_tv_pending;
    Button fcl_bt_redeem_history;

    TextView fnc_tv_error, fnc_tv_retry, fnc_tv_icon;
    ProgressBar fpi_pb_progress;

    /**
     * Holds the latest task so onDestroy can cancel it; each start creates a new instance because
     * an AsyncTask can execute only once.
     */
    GetCashback getCashback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cashback_layout, container, false);

        context = getActivity();

        fcl_tv_earned = (TextView) rootView.findViewById(R.id.fcl_tv_earned);
        fcl_tv_redeemed = (TextView) rootView.findViewById(R.id.fcl_tv_redeemed);
        fcl_tv_balance = (TextView) rootView.findViewById(R.id.fcl_tv_balance);
        fcl_tv_pending = (TextView) rootView.findViewById(R.id.fcl_tv_pending);
        fcl_ll_content = (LinearLayout) rootView.findViewById(R.id.fcl_ll_content);

        fcl_bt_redeem_history = (Button) rootView.findViewById(R.id.fcl_bt_redeem_history);
        fcl_bt_redeem_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityRedeemHistory.class));
            }
        });

        fnc_tv_icon = (TextView) rootView.findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) rootView.findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) rootView.findViewById(R.id.fnc_tv_retry);
        fpi_pb_progress = (ProgressBar) rootView.findViewById(R.id.fpi_pb_progress);

        // Retry repeats the connectivity check from first load, so a tap while offline only
        // refreshes the wifi error panel and starts no request.
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    getCashback = new GetCashback();
                    getCashback.execute();
                } else
                    showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
            }
        });

        if (NetworkUtil.isNetworkConnected(context)) {
            getCashback = new GetCashback();
            getCashback.execute();
        } else
            showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));

        return rootView;
    }

    /**
     * Shows the icon glyph, the message and the retry control, and hides the progress bar; it
     * leaves fcl_ll_content as it is, and onPreExecute has already hidden it on a failed run.
     */
    void showErrorView(String icon, String errorText) {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);

        fnc_tv_error.setText(errorText);
        fnc_tv_error.setVisibility(View.VISIBLE);

        fnc_tv_retry.setVisibility(View.VISIBLE);
        fpi_pb_progress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled; cancel(true) may interrupt the worker thread, and a
        // cancelled AsyncTask skips onPostExecute, so its view updates do not run after destroy.
        if (getCashback != null &&
                getCashback.getStatus() == AsyncTask.Status.RUNNING)
            getCashback.cancel(true);

        super.onDestroy();
    }

    private class GetCashback extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {

            UserFunctions userFunctions = new UserFunctions();
            return userFunctions.getCashback(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);

            fcl_ll_content.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            fpi_pb_progress.setVisibility(View.GONE);

            // There are three outcomes. A null result shows the cloud icon with the
            // unable-to-connect message. A JSON object missing any of the four keys makes
            // getString throw, which shows the bug icon. Otherwise all four values are set and the
            // content becomes visible.
            if (json != null) {
                try {
                    fcl_tv_earned.setText(json.getString("total_earned"));
                    fcl_tv_redeemed.setText(json.getString("total_redeemed"));
                    fcl_tv_balance.setText(json.getString("balance"));
                    fcl_tv_pending.setText(json.getString("validation_pending"));
                    fcl_ll_content.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    showErrorView(getString(R.string.font_bug), getString(R.string.error_inter_unexpected));
                    e.printStackTrace();
                }
            } else
                showErrorView(getString(R.string.font_cloud), getString(R.string.error_inter_unable_connect));
        }
    }
}
