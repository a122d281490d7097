/*
 * Shows an About screen whose five rows each open an outside destination when tapped. The fragment
 * itself is the click listener for all five rows, and onClick chooses the action by view id. Four
 * rows open a fixed web address through ACTION_VIEW, and the contact row builds an email intent
 * and offers it through a chooser.
 */
package com.lanrador.in.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrador.in.R;

public class FragmentAboutUs extends Fragment implements View.OnClickListener {

    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_about_layout, container, false);
        // Kept so the toast can be shown when no email app is found.
        context = getActivity();

        rootView.findViewById(R.id.fal_ll_google).setOnClickListener(this);
        rootView.findViewById(R.id.fal_ll_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.fal_ll_twitter).setOnClickListener(this);
        rootView.findViewById(R.id.fal_ll_website).setOnClickListener(this);
        rootView.findViewById(R.id.fal_ll_contact).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fal_ll_google:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000")));
                break;
            case R.id.fal_ll_facebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/examplestore")));
                break;
            case R.id.fal_ll_twitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplestore")));
                break;
            case R.id.fal_ll_website:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.example")));
                break;
            case R.id.fal_ll_contact:
                // ACTION_SEND with type message/rfc822 targets apps that handle email, and
                // EXTRA_EMAIL has to be a String array, here holding one recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@store.example"});

                // The chooser lets the user pick a mail app; if no activity can take the intent,
                // startActivity throws ActivityNotFoundException and a short toast is shown
                // instead of crashing.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Email Client"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "No Email client app found.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
