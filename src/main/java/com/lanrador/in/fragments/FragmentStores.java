/*
 * Shows a list of stores fetched from the server and opens a tapped store's link in whatever app
 * handles it. When the view is built, it checks connectivity and either starts a GetStores
 * background task or shows the error panel; the retry label repeats the same check. The task hides
 * the error panel and shows the progress bar, downloads a JSON array, refills the list that backs
 * the adapter, and attaches the adapter to the ListView. Each kind of failure goes to
 * showErrorView with its own icon and message. onDestroy cancels a task that is still running.
 */
package com.lanrador.in.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.adapters.AdapterStores;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelStores;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStores extends Fragment {

    ListView fsl_lv_listView;

    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;
    ProgressBar fpi_pb_progress;

    GetStores getStores;
    AdapterStores adapterStores;

    Context context;
    /**
     * Backs both the adapter and the click handler, so ListView position i maps to index i here;
     * it is filled only in onPostExecute.
     */
    ArrayList<ModelStores> modelStoresArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_store_layout, container, false);

        context = getActivity();

        fsl_lv_listView = (ListView) rootView.findViewById(R.id.fsl_lv_listView);
        fsl_lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Builds an ACTION_VIEW intent from the store's link string, so the system chooses
                // the app that handles that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(modelStoresArrayList.get(i).getLink())));
            }
        });

        // The adapter holds this same list object, so clearing and refilling the list in
        // onPostExecute changes what the adapter shows without a new adapter being made.
        adapterStores = new AdapterStores(context,
                R.layout.fragment_store_layout, modelStoresArrayList);

        fnc_tv_icon = (TextView) rootView.findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) rootView.findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) rootView.findViewById(R.id.fnc_tv_retry);

        fpi_pb_progress = (ProgressBar) rootView.findViewById(R.id.fpi_pb_progress);


        // An AsyncTask instance can be executed only once, so each retry creates a fresh GetStores
        // instead of reusing the previous one.
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    getStores = new GetStores();
                    getStores.execute();
                } else {
                    showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
                }
            }
        });


        // The first load starts as soon as the view is built; with no network the error panel
        // appears at once and the list stays empty.
        if (NetworkUtil.isNetworkConnected(context)) {
            getStores = new GetStores();
            getStores.execute();
        } else {
            showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
        }


        return rootView;
    }

    /**
     * Switches the shared status area to its error state, with icon, message and retry visible and
     * progress hidden; onPreExecute reverses this, so the two methods toggle between loading and
     * error.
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
        // Only a RUNNING task is cancelled; cancel(true) may interrupt the worker thread, and a
        // cancelled task gets onCancelled instead of onPostExecute, so these views are not updated
        // after destroy.
        if (getStores != null && getStores.getStatus() == AsyncTask.Status.RUNNING) {
            getStores.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * Performs the stores request off the main thread; execute() is called with no arguments, so
     * params stays empty.
     */
    private class GetStores extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            UserFunctions userFunctions = new UserFunctions();
            // Blocking network call that sends the email from GatherDeviceInfo as eid; a null
            // return means no JSON array was obtained.
            return userFunctions.getStores(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            fpi_pb_progress.setVisibility(View.GONE);
            // Each failure gets its own icon and message: null shows the cannot-connect pair, an
            // empty array shows no-result, and a thrown exception, such as getString failing on a
            // missing key, shows the unexpected-error pair.
            if (jsonArray != null) {

                try {
                    if (jsonArray.length() > 0) {
                        // Cleared only once a non-empty array has arrived, so a null or empty
                        // reply leaves earlier items in place; if a later object lacks a key, the
                        // items parsed before it remain.
                        modelStoresArrayList.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String title = jsonObject.getString("title");
                            String link = jsonObject.getString("link");
                            String merchant_logo = jsonObject.getString("merchant_logo");

                            ModelStores model = new ModelStores(title, link, merchant_logo);

                            modelStoresArrayList.add(model);

                        }

                        // Attaching the adapter after the loop makes the ListView read the
                        // refilled list; an array of three objects gives three rows in array
                        // order.
                        fsl_lv_listView.setAdapter(adapterStores);

                    } else {
                        showErrorView(getString(R.string.font_no_result), getString(R.string.error_no_result));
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
}
