/*
 * Loads the latest deals from the server into a GridView, and tapping a deal opens the product
 * detail screen with that deal's raw JSON. onCreateView inflates the views, wires the item click
 * and the retry button, and starts a GetLatestDeals task when a connection exists. The task swaps
 * the error panel for a spinner, fetches a JSON array in the background, then either refills
 * modelDealsArrayList and attaches the adapter or reports one of three failures through
 * showErrorView. onDestroy cancels a still-running task.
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

import com.lanrador.in.ActivityProductDetail;
import com.lanrador.in.R;
import com.lanrador.in.adapters.AdapterLatestDeals;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelDeals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentLatestDeals extends Fragment
{

    /**
     * Assigned from getActivity in onCreateView; also used by doInBackground to read the email.
     */
    Context context;
    AdapterLatestDeals adapterLatestDeals;
    /**
     * Kept so onDestroy can cancel the latest request; each retry overwrites it.
     */
    GetLatestDeals getLatestDeals;

    GridView fld_gv;

    //error and progress view
    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;
    ProgressBar fpi_pb_progress;

    /**
     * The adapter is built on this list, and onPostExecute refills the same object, so a grid
     * position maps directly to an index here.
     */
    ArrayList<ModelDeals> modelDealsArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_latest_deals, container, false);

        adapterLatestDeals = new AdapterLatestDeals(context, R.layout.fragment_latest_deals, modelDealsArrayList);

        fld_gv = (GridView) rootView.findViewById(R.id.fld_gv);

        // Position indexes modelDealsArrayList directly; the detail screen receives the deal's
        // full JSON string under the "data_json" extra.
        fld_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                startActivity(new Intent(context, ActivityProductDetail.class)
                        .putExtra("data_json", modelDealsArrayList.get(position).getData_json()));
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
                // A new task is needed on every retry because an AsyncTask instance cannot be
                // executed twice.
                if(NetworkUtil.isNetworkConnected(context))
                {
                    getLatestDeals = new GetLatestDeals();
                    getLatestDeals.execute();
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

        // With no connection, no request is sent and the wifi error is shown at once.
        if(NetworkUtil.isNetworkConnected(context))
        {
            getLatestDeals = new GetLatestDeals();
            getLatestDeals.execute();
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
        // A task that is still RUNNING is cancelled, so its onPostExecute never runs against a
        // destroyed fragment; a task that has already finished is left alone.
        if(getLatestDeals != null && getLatestDeals.getStatus() == AsyncTask.Status.RUNNING)
        {
            getLatestDeals.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Shows the icon glyph and message together with the retry button and hides the spinner; the
     * grid is left as it is.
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

    private class GetLatestDeals extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground(String... strings)
        {
            // The strings parameter is ignored because execute() passes none; a null result
            // signals that the server could not be reached.
            return new UserFunctions().getDeals(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Runs on the UI thread before the fetch so a previous error panel disappears while
            // the spinner shows.
            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray)
        {
            super.onPostExecute(jsonArray);

            ModelDeals modelDeals;

            fpi_pb_progress.setVisibility(View.GONE);

            // Null means "unable to connect", an empty array means "no result", and any exception
            // in the parsing block shows the "unexpected" message.
            if(jsonArray != null)
            {
                try
                {
                    if(jsonArray.length() > 0)
                    {
                        // Cleared only when the response has items, so an empty reply keeps the
                        // old deals. A missing key makes getString throw, leaving only the entries
                        // parsed before it.
                        modelDealsArrayList.clear();
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // The field order here differs from the daily-deals model: id, title,
                            // description, image, url, merchant logo, then the raw JSON that the
                            // grid click forwards.
                            modelDeals = new ModelDeals(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("title"),
                                    jsonObject.getString("description"),
                                    jsonObject.getString("image"),
                                    jsonObject.getString("url"),
                                    jsonObject.getString("merchant_logo"),
                                    jsonObject.toString()
                            );

                            modelDealsArrayList.add(modelDeals);
                        }

                        // Attached after the loop so the grid first draws the complete list.
                        fld_gv.setAdapter(adapterLatestDeals);
                    }
                    else
                    {
                        showErrorView(
                                getString(R.string.font_no_result),
                                getString(R.string.error_no_result));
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
