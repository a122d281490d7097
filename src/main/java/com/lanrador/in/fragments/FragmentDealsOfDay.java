/*
 * Loads the daily deals from the server and shows them in a ListView, with a shared
 * icon-and-message panel used when there is no network, the fetch fails, or nothing comes back.
 * onCreateView inflates the views, wires the retry button and starts a GetDealsOfDay task if a
 * connection exists. The task hides the panel and shows a spinner, fetches a JSON array off the UI
 * thread, then either fills modelDodArrayList and attaches the adapter or shows one of three error
 * messages. onDestroy cancels a task that is still running.
 */
package com.lanrador.in.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.adapters.AdapterDealsOfDay;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelDod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDealsOfDay extends Fragment
{

    /**
     * Set in onCreateView and read later, including on the background thread when the email is
     * looked up.
     */
    Context context;
    AdapterDealsOfDay adapterDealsOfDay;
    /**
     * Holds the most recent task so onDestroy can cancel it; each retry replaces it.
     */
    GetDealsOfDay getDealsOfDay;

    ListView fdod_lv;

    //error and progress view
    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;
    ProgressBar fpi_pb_progress;

    /**
     * Handed to the adapter at view creation and refilled in place by onPostExecute, so the
     * adapter and the parsed results share this one list.
     */
    ArrayList<ModelDod> modelDodArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_deals_of_day, container, false);

        adapterDealsOfDay = new AdapterDealsOfDay(context, R.layout.fragment_deals_of_day, modelDodArrayList);

        fdod_lv = (ListView) rootView.findViewById(R.id.fdod_lv);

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
                // An AsyncTask instance can execute only once, so each retry builds a new one.
                if(NetworkUtil.isNetworkConnected(context))
                {
                    getDealsOfDay = new GetDealsOfDay();
                    getDealsOfDay.execute();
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

        // Without a connection no request is made and the panel shows the wifi message straight
        // away.
        if(NetworkUtil.isNetworkConnected(context))
        {
            getDealsOfDay = new GetDealsOfDay();
            getDealsOfDay.execute();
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
        // Only a RUNNING task is cancelled; after cancel the task's onPostExecute is not called,
        // so no views are touched once the fragment is gone.
        if(getDealsOfDay != null && getDealsOfDay.getStatus() == AsyncTask.Status.RUNNING)
        {
            getDealsOfDay.cancel(true);
        }

        super.onDestroy();
    }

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

    private class GetDealsOfDay extends AsyncTask<String, Void, JSONArray>
    {
        @Override
        protected JSONArray doInBackground(String... strings)
        {
            // The varargs are unused because execute() is called with no arguments. A null return
            // is treated by onPostExecute as a connection failure.
            return new UserFunctions().getDod(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray)
        {
            super.onPostExecute(jsonArray);

            ModelDod modelDod;

            fpi_pb_progress.setVisibility(View.GONE);

            // Null gives the "unable to connect" message, an empty array gives "no result", and
            // any exception while parsing gives the "unexpected" message.
            if(jsonArray != null)
            {
                try
                {
                    if(jsonArray.length() > 0)
                    {
                        // Old items are cleared only when new ones exist, so an empty response
                        // leaves the previous items in the list. If a key is missing partway
                        // through, getString throws and the list keeps only the entries parsed
                        // before it.
                        modelDodArrayList.clear();
                        for(int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Argument order is title, description, image, merchant logo, url,
                            // then the whole object as a JSON string.
                            modelDod = new ModelDod(
                                    jsonObject.getString("title"),
                                    jsonObject.getString("description"),
                                    jsonObject.getString("image"),
                                    jsonObject.getString("merchant_logo"),
                                    jsonObject.getString("url"),
                                    jsonObject.toString());

                            modelDodArrayList.add(modelDod);
                        }

                        fdod_lv.setAdapter(adapterDealsOfDay);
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
