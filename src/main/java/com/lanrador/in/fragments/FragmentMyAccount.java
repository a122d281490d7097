/*
 * Shows the account email and a display name taken from it, both read once from GatherDeviceInfo
 * when the view is created.
 */
package com.lanrador.in.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrador.in.R;
import com.lanrador.in.helpers.GatherDeviceInfo;

public class FragmentMyAccount extends Fragment
{
    Context context;

    TextView fal_tv_name, fal_tv_email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_account_layout, container, false);

        context = getActivity();

        fal_tv_name = (TextView) rootView.findViewById(R.id.fal_tv_name);
        fal_tv_email = (TextView) rootView.findViewById(R.id.fal_tv_email);

        getDetails();

        return rootView;
    }

    public void getDetails()
    {
        String email_id = GatherDeviceInfo.getEmail(context);

        fal_tv_email.setText(email_id);

        // The name is the text before the first '@'. With no '@', indexOf returns -1 and substring
        // throws; a null email also throws here.
        fal_tv_name.setText(
                email_id.substring(0, email_id.indexOf("@")));
    }
}
