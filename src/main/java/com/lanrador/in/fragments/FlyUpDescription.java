/*
 * Shows an HTML description in a full-screen white dialog anchored to the bottom of the window,
 * with a title row and a close control. The caller must supply an arguments bundle holding the
 * HTML under "data" and the title under "title". onCreateDialog builds the views and starts a
 * background task, which rewrites the HTML into the shared data field and then, on the main
 * thread, loads it into the WebView. onStart runs after the dialog exists and sets its position,
 * dimming, keyboard state and animation.
 */
package com.lanrador.in.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrador.in.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FlyUpDescription extends DialogFragment {

    /**
     * Holds the raw HTML from the arguments at first, then the cleaned page written by ParseDesc;
     * onPostExecute reads the page from here, not from the task result.
     */
    String data;
    Context context;

    WebView fud_wv_webView;
    TextView fud_tv_title;

    String title;

    ParseDesc parseDesc;

    @Override
    public void onStart() {
        super.onStart();

        // These window settings go here because getDialog() returns the dialog that onCreateDialog
        // built, which exists by the time onStart runs.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);

        getDialog().setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f;
        windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.getAttributes().windowAnimations = R.style.dialog_animation_fade1;
        window.setAttributes(windowParams);
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fly_up_description, null);
        context=getActivity();

        data = getArguments().getString("data");
        title = getArguments().getString("title");

        fud_wv_webView = (WebView) rootView.findViewById(R.id.fud_wv_webView);
        fud_wv_webView.setHorizontalScrollBarEnabled(false);
        fud_wv_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebSettings webSettings = fud_wv_webView.getSettings();
        webSettings.setBuiltInZoomControls(false);

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as starting text selection, does not begin.
        fud_wv_webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        fud_tv_title= (TextView) rootView.findViewById(R.id.fud_tv_title);
        fud_tv_title.setText(title);

        rootView.findViewById(R.id.fud_tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        // A new task is created on each dialog build because an AsyncTask instance can execute
        // only once.
        parseDesc=new ParseDesc();
        parseDesc.execute();
        return dialog;
    }


    /**
     * Parses and rewrites the HTML off the main thread, always returns null, and passes the page
     * back through the data field.
     */
    private class ParseDesc extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {

            Document doc = Jsoup.parse(data);
            System.out.println(":::::::" + doc.toString());
            // Adds a style block to the head that justifies text, sets a dark colour on paragraphs
            // and links, removes link underlines, and caps divs, paragraphs and images at 100% of
            // the container width.
            doc.head().append("<style>div{text-align: justify !important; max-width:100% !important;}p{color: #212121 !important; text-align: justify !important; max-width:100% !important;}img{max-width:100% !important; width:auto !important;}.pad{padding-bottom:0% !important;}a{color: #212121 !important; text-decoration: none !important;}</style>");


            // Strips opening and closing anchor tags but keeps their text, so <a href="x">Buy</a>
            // becomes Buy; the next two steps remove every pair of adjacent double quotes and
            // every newline.
            data = doc.toString().replaceAll("</?a[^>]*>", "");
            data = data.replaceAll("\"\"", "");
            data = data.replaceAll("\n", "");
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Uses a null base URL with UTF-8 HTML taken from the data field that doInBackground
            // rewrote.
            fud_wv_webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);

        }
    }

}
