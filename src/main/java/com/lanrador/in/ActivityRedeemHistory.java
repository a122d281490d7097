/*
 * Lists the user's redeem history. On start and on each retry, a GetRedeem task fetches a JSON
 * array for the device email, turns each object into a ModelRedeemHistory in a shared list, and
 * shows that list through AdapterRedeemHistory. A null result, an empty array and a parse failure
 * each show the error panel with its own icon and message.
 */
package com.lanrador.in;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.adapters.AdapterRedeemHistory;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelRedeemHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRedeemHistory extends ActionBarActivity {

    Context context;
    Toolbar toolbar;
    LinearLayout arh_ll_content;
    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;
    ProgressBar fpi_pb_progress;
    GetRedeem getRedeem;
    ListView arh_lv_listView;
    AdapterRedeemHistory adapterRedeemHistory;
    /**
     * Owned by the activity and handed to the adapter when the adapter is built; onPostExecute
     * clears and refills this same list, so the adapter reads the new rows without being
     * recreated.
     */
    ArrayList<ModelRedeemHistory> modelRedeemHistoryArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.arh_toolbar);
        toolbar.setTitle("Redeem History");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        arh_lv_listView = (ListView) findViewById(R.id.arh_lv_listView);
        arh_ll_content = (LinearLayout) findViewById(R.id.arh_ll_content);
        // Built once around the list that onPostExecute fills later; it is attached to the
        // ListView only after a non-empty result arrives.
        adapterRedeemHistory = new AdapterRedeemHistory(context, R.layout.activity_redeem_history, modelRedeemHistoryArrayList);

        fnc_tv_icon = (TextView) findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) findViewById(R.id.fnc_tv_retry);
        fpi_pb_progress = (ProgressBar) findViewById(R.id.fpi_pb_progress);

        // Each retry creates a new GetRedeem, since an AsyncTask instance can execute only once.
        // The network check comes first, so an offline tap shows the wifi error instead of
        // starting a request.
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    getRedeem = new GetRedeem();
                    getRedeem.execute();
                } else {
                    showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
                }
            }
        });
        if (NetworkUtil.isNetworkConnected(context)) {
            getRedeem = new GetRedeem();
            getRedeem.execute();
        } else {
            showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
        }
    }

    /**
     * Hides the progress bar but leaves arh_ll_content unchanged; for fetches, onPreExecute has
     * already hidden it.
     */
    void showErrorView(String icon, String error) {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);
        fnc_tv_error.setText(error);
        fnc_tv_error.setVisibility(View.VISIBLE);
        fnc_tv_retry.setVisibility(View.VISIBLE);

        fpi_pb_progress.setVisibility(View.GONE);

    }

    private class GetRedeem extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... strings) {
            return new UserFunctions().getRedeem(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);

            arh_ll_content.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // The spinner is hidden first, so every outcome below ends with it gone.
            fpi_pb_progress.setVisibility(View.GONE);
            if (jsonArray != null) {
                try {
                    if (jsonArray.length() > 0) {
                        // The list is cleared only when new rows have arrived, so a null or empty
                        // result leaves earlier rows in memory while the error panel shows.
                        modelRedeemHistoryArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String date, points, description;
                            // Each object needs "descr", "points" and "date"; a missing key throws
                            // JSONException, which is caught below and shows the bug panel, and
                            // rows added before the failure stay in the list.
                            description = jo.getString("descr");
                            points = jo.getString("points");
                            date = jo.getString("date");

                            ModelRedeemHistory modelRedeemHistory = new ModelRedeemHistory(date, points, description);
                            modelRedeemHistoryArrayList.add(modelRedeemHistory);
                        }
                        // Runs on each successful fetch and rebinds the same adapter to the
                        // refilled list.
                        arh_lv_listView.setAdapter(adapterRedeemHistory);
                        arh_ll_content.setVisibility(View.VISIBLE);
                    } else {
                        showErrorView(getString(R.string.font_no_result), getString(R.string.error_no_redeem));
                    }
                } catch (Exception e) {
                    showErrorView(getString(R.string.font_bug), getString(R.string.error_inter_unexpected));
                    e.printStackTrace();
                }
            } else {
                showErrorView(getString(R.string.font_cloud), getString(R.string.error_inter_unable_connect));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling a running fetch makes onCancelled run instead of onPostExecute, so no result
        // reaches the views after the activity is gone.
        if (getRedeem != null && getRedeem.getStatus() == AsyncTask.Status.RUNNING) {
            getRedeem.cancel(true);
        }
        super.onDestroy();
    }
}
