/*
 * Shows a grid of trending products fetched from the server; tapping one opens the results page
 * with that product's title as the search query. When the view is built, it checks connectivity
 * and either starts a GetTrendingProducts task or shows the error panel; the retry label repeats
 * that check. The task shows the progress bar, downloads a JSON array, rebuilds the shared list
 * behind the adapter and attaches the adapter to the GridView. Failures go to showErrorView with
 * an icon and message chosen by the kind of failure. onDestroy cancels a task that is still
 * running.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.ActivityResultPage;
import com.lanrador.in.R;
import com.lanrador.in.adapters.AdapterTrendingProducts;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelTrending;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTrendingProducts extends Fragment {

    GridView ftp_gv;
    /**
     * Shared by the adapter and the click handler, so grid position i is item i here; it is
     * rebuilt only in onPostExecute.
     */
    ArrayList<ModelTrending> modelTrendingArrayList = new ArrayList<>();
    Context context;
    GetTrendingProducts getTrendingProducts;

    AdapterTrendingProducts adapterTrendingProducts;

    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;
    ProgressBar fpi_pb_progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();

        View rootView = inflater.inflate(
                R.layout.fragment_trending_products, container, false);

        // Holds the same list instance, so refilling modelTrendingArrayList changes what the grid
        // shows without a new adapter being made.
        adapterTrendingProducts = new AdapterTrendingProducts(context,
                R.layout.fragment_trending_products, modelTrendingArrayList);

        ftp_gv = (GridView) rootView.findViewById(R.id.ftp_gv);

        ftp_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the title under the "query" extra, so ActivityResultPage receives the
                // product name as its search string.
                startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", modelTrendingArrayList.get(i).getTitle()));
            }
        });

        fnc_tv_icon = (TextView) rootView.findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) rootView.findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) rootView.findViewById(R.id.fnc_tv_retry);

        fpi_pb_progress = (ProgressBar) rootView.findViewById(R.id.fpi_pb_progress);


        // A fresh task is created on each retry because an AsyncTask instance cannot be executed
        // twice.
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    getTrendingProducts = new GetTrendingProducts();
                    getTrendingProducts.execute();
                } else {
                    showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
                }
            }
        });


        // Loading begins as soon as the view exists; without a connection the error panel is shown
        // immediately and the grid stays empty.
        if (NetworkUtil.isNetworkConnected(context)) {
            getTrendingProducts = new GetTrendingProducts();
            getTrendingProducts.execute();
        } else {
            showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Only a RUNNING task is cancelled; after cancel(true) the task reports through
        // onCancelled rather than onPostExecute, so its UI code does not run once the fragment is
        // gone.
        if (getTrendingProducts != null && getTrendingProducts.getStatus() == AsyncTask.Status.RUNNING) {
            getTrendingProducts.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Puts the status area into its error state (icon, text and retry shown, progress hidden);
     * onPreExecute hides these again before each load.
     */
    void showErrorView(String icon, String errorText) {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);

        fnc_tv_error.setText(errorText);
        fnc_tv_error.setVisibility(View.VISIBLE);

        fnc_tv_retry.setVisibility(View.VISIBLE);
        fpi_pb_progress.setVisibility(View.GONE);
    }


    private class GetTrendingProducts extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            UserFunctions userFunctions = new UserFunctions();
            // Blocking request that sends the device email from GatherDeviceInfo as eid; it
            // returns null when no JSON array was obtained.
            return userFunctions.getTrending(GatherDeviceInfo.getEmail(context));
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
            // Null means the request failed (cloud icon, cannot-connect text), an empty array
            // shows no-result, and any exception during parsing shows the unexpected-error pair.
            if (jsonArray != null) {

                try {
                    if (jsonArray.length() > 0) {
                        // Cleared only after a non-empty reply arrives, so earlier items survive a
                        // null or empty reply; if an object is missing "image" or "title", the
                        // items before it stay in the list.
                        modelTrendingArrayList.clear();


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String image = jsonObject.getString("image");
                            String title = jsonObject.getString("title");

                            ModelTrending model = new ModelTrending(image, title);

                            modelTrendingArrayList.add(model);

                        }

                        // Attaching the adapter after the loop makes the grid read the rebuilt
                        // list; two objects in the array give two cells in array order.
                        ftp_gv.setAdapter(adapterTrendingProducts);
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
