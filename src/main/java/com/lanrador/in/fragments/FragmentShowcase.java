/*
 * Fetches showcase items for the device's email in a background task and lists them in a grid,
 * each item holding only an image and a title. onCreateView wires the item click and the retry
 * button, and starts the first GetShowcase when a connection exists. onPreExecute swaps the panel
 * for a spinner, doInBackground asks UserFunctions for the items, and onPostExecute either refills
 * modelShowcaseArrayList and attaches the adapter or reports one of three failures. onDestroy
 * cancels a task that is still running.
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

/**
 * Grid of showcase products, where tapping one searches for that product's title on the result
 * page. Loading, empty and failed states share one error view with a retry button.
 */
public class FragmentShowcase extends Fragment
{

    /**
     * Taken from getActivity in onCreateView and used later on the background thread to look up
     * the email.
     */
    Context context;
    AdapterTrendingProducts adapterTrendingProducts;
    /**
     * Latest task, kept so onDestroy can cancel it; every retry replaces it.
     */
    GetShowcase getShowcase;

    GridView fsp_gv;

    //error and progress view
    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;
    ProgressBar fpi_pb_progress;

    /**
     * Shared with the adapter from view creation and refilled in place, so grid positions index
     * this list.
     */
    ArrayList<ModelTrending> modelShowcaseArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_showcase_products, container, false);

        adapterTrendingProducts = new AdapterTrendingProducts(context, R.layout.fragment_showcase_products, modelShowcaseArrayList);

        fsp_gv = (GridView) rootView.findViewById(R.id.fsp_gv);

        fsp_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The product title becomes the search query passed to the result page under the
                // "query" extra.
                startActivity(new Intent(context, ActivityResultPage.class)
                        .putExtra("query", modelShowcaseArrayList.get(position).getTitle()));
            }
        });

        //error and progress view
        fnc_tv_icon = (TextView) rootView.findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) rootView.findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) rootView.findViewById(R.id.fnc_tv_retry);
        fpi_pb_progress = (ProgressBar) rootView.findViewById(R.id.fpi_pb_progress);

        fnc_tv_retry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each retry builds a fresh task, since one AsyncTask instance runs only once.
                if(NetworkUtil.isNetworkConnected(context))
                {
                    getShowcase = new GetShowcase();
                    getShowcase.execute();
                }
                else
                {
                    showErrorView(
                            getString(R.string.font_wifi),
                            getString(R.string.error_inter_not_connected)
                    );
                }
            }
        });

        // No request is sent without a connection; the wifi message is shown instead.
        if(NetworkUtil.isNetworkConnected(context))
        {
            getShowcase = new GetShowcase();
            getShowcase.execute();
        }
        else
        {
            showErrorView(
                    getString(R.string.font_wifi),
                    getString(R.string.error_inter_not_connected)
            );
        }

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Only a RUNNING task is cancelled; once cancelled, onPostExecute does not run, so the
        // detached views are not updated.
        if(getShowcase != null && getShowcase.getStatus() == AsyncTask.Status.RUNNING)
            getShowcase.cancel(true);

        super.onDestroy();
    }

    /**
     * Shows the icon, the message and the retry button and hides the spinner, without hiding the
     * grid.
     */
    void showErrorView(String icon, String errorText)
    {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);

        fnc_tv_error.setText(errorText);
        fnc_tv_error.setVisibility(View.VISIBLE);

        //show up the refresh button
        fnc_tv_retry.setVisibility(View.VISIBLE);

        fpi_pb_progress.setVisibility(View.GONE);
    }

    private class GetShowcase extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground(String... strings)
        {
            // The varargs stay empty because execute() gets no arguments; a null result is
            // reported later as a connection failure.
            return new UserFunctions().getShowcase(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before the fetch, clearing any earlier error so only the
            // spinner shows.
            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray)
        {
            super.onPostExecute(jsonArray);
            ModelTrending modelTrending;

            fpi_pb_progress.setVisibility(View.GONE);

            // Null gives the "unable to connect" message, an empty array gives "no result", and a
            // parse exception gives the "unexpected" message.
            if(jsonArray != null)
            {
                try
                {
                    if(jsonArray.length() > 0)
                    {
                        // The list is cleared only when items arrived, so an empty reply leaves
                        // the earlier showcase in place. A missing key throws partway through and
                        // leaves only the entries parsed so far.
                        modelShowcaseArrayList.clear();
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Only image and title are read, and the title is what the item click
                            // sends as the query.
                            modelTrending = new ModelTrending(
                                    jsonObject.getString("image"),
                                    jsonObject.getString("title")
                            );

                            modelShowcaseArrayList.add(modelTrending);
                        }

                        // Set after the list is complete so the grid draws every parsed item.
                        fsp_gv.setAdapter(adapterTrendingProducts);

                    }
                    else
                    {
                        showErrorView(
                                getString(R.string.font_no_result),
                                getString(R.string.error_no_result)
                        );
                    }
                }
                catch (Exception e)
                {
                    showErrorView(
                            getString(R.string.font_bug),
                            getString(R.string.error_inter_unexpected)
                    );
                    e.printStackTrace();
                }
            }
            else
            {
                showErrorView(
                        getString(R.string.font_cloud),
                        getString(R.string.error_inter_unable_connect)
                );
            }
        }
    }
}
