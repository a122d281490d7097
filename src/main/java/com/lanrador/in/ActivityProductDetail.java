/*
 * Shows one product or deal on a detail screen, filled either from a JSON object passed in the
 * "data_json" intent extra or from a background lookup keyed by the "query" extra. Both paths end
 * in getDetails, which parses data_json into the string fields, and then setData, which pushes
 * those fields into the views, loads both images and rebuilds the options menu so share can
 * appear. A parse or fetch failure swaps the content for an error panel with an icon, a message
 * and a retry button. The search box at the top hands typed or suggested queries to
 * ActivityResultPage and closes this screen.
 */
package com.lanrador.in;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.adapters.SearchAutoCompleteAdapter;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.SFCustomToast;
import com.lanrador.in.helpers.ShareInfo;
import com.lanrador.in.helpers.UserFunctions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductDetail extends ActionBarActivity {

    Context context;
    LinearLayout apd_ll_content, apd_ll_starts, apd_ll_ends, apd_ll_coupon;
    AutoCompleteTextView apd_act_searchView;
    Toolbar toolbar;
    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry, apd_tv_title, apd_tv_desc, apd_tv_starts, apd_tv_ends, apd_tv_buy;
    ProgressBar fpi_pb_progress;
    ImageView apd_iv_image, apd_iv_merchant;
    GetProductDetail getProductDetail;
    /**
     * data_json holds the raw JSON object for one product; GetProductDetail writes its first
     * result here before calling getDetails, so both entry paths parse the same field. The other
     * strings are set by getDetails and read by setData and by the buy and share actions.
     */
    String data_query = "", data_json = "", query, url, title, image, description, start_date, end_date, merchant_logo, coupon;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options, seller_options;
    MenuItem shareMenuItem;
    /**
     * Stays empty until getDetails finds a non-null "share_url"; onPrepareOptionsMenu hides the
     * share item while it is empty.
     */
    String share_url = "";

    /**
     * Set from the "isdeals" extra; doInBackground uses it to pick which UserFunctions lookup to
     * call.
     */
    boolean isDealsLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        context = this;
        // Both option sets are built the same way: a fade-in over the platform medium animation
        // time, caching in memory and on disk, and RGB_565 decoding, which uses two bytes per
        // pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(getResources().getInteger(android.R.integer.config_mediumAnimTime)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        seller_options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(getResources().getInteger(android.R.integer.config_mediumAnimTime)))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        toolbar = (Toolbar) findViewById(R.id.apd_toolbar);
        toolbar.setTitle("Product Details");
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        apd_iv_image = (ImageView) findViewById(R.id.apd_iv_image);
        apd_iv_merchant = (ImageView) findViewById(R.id.apd_iv_merchant);
        apd_tv_title = (TextView) findViewById(R.id.apd_tv_title);
        apd_tv_desc = (TextView) findViewById(R.id.apd_tv_desc);
        apd_tv_starts = (TextView) findViewById(R.id.apd_tv_starts);
        apd_tv_ends = (TextView) findViewById(R.id.apd_tv_ends);
        apd_tv_buy = (TextView) findViewById(R.id.apd_tv_buy);

        apd_ll_content = (LinearLayout) findViewById(R.id.apd_ll_content);
        apd_ll_starts = (LinearLayout) findViewById(R.id.apd_ll_starts);
        apd_ll_ends = (LinearLayout) findViewById(R.id.apd_ll_ends);
        apd_ll_coupon = (LinearLayout) findViewById(R.id.apd_ll_coupon);


        apd_act_searchView = (AutoCompleteTextView) findViewById(R.id.apd_act_searchView);
        apd_act_searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The hit zone is a strip at the right end as wide as drawable index 2
                    // (right). For example, with getWidth() at 720 and a 48-wide drawable, touches
                    // at x >= 672 clear the field.
                    if (event.getX() >= (apd_act_searchView.getWidth() - apd_act_searchView.getCompoundDrawables()[2].getBounds().width())) {
                        // touched right drawable
                        apd_act_searchView.setText("");
                        ret = true;
                    }
                }
                return ret;
            }
        });
        // Suggestions come from SearchAutoCompleteAdapter; choosing one opens the results page for
        // that item and finishes this screen.
        final SearchAutoCompleteAdapter searchAutoCompleteAdapter = new SearchAutoCompleteAdapter(context, R.layout.simple_list_item_1, R.id.text1);
        apd_act_searchView.setAdapter(searchAutoCompleteAdapter);

        apd_act_searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", searchAutoCompleteAdapter.getItem(position)));
                finish();
            }
        });
        apd_act_searchView.setHint("Search Product");

        apd_act_searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input that is blank or only whitespace trims to empty and opens nothing, but
                    // the search action still returns true, marking it consumed.
                    String query = v.getText().toString().trim();
                    if (query.length() > 0) {
                        startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", query));
                        finish();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        fpi_pb_progress = (ProgressBar) findViewById(R.id.fpi_pb_progress);

        fnc_tv_icon = (TextView) findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) findViewById(R.id.fnc_tv_retry);

        // Retry re-parses the intent's data_json through getDetails; a page opened by id starts a
        // new GetProductDetail instead, as an AsyncTask instance can execute only once.
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    if (getIntent().hasExtra("data_json")) {
                        getDetails();
                    } else {
                        getProductDetail = new GetProductDetail();
                        getProductDetail.execute();
                    }
                } else {
                    showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
                }
            }
        });

        apd_tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // url is set by getDetails; the system picks the app that handles that address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        // data_json takes priority over query; with neither extra the error panel shows at once
        // and no task runs.
        data_json = "";
        if (getIntent().hasExtra("data_json")) {
            data_json = getIntent().getExtras().getString("data_json");
            getDetails();
        } else if (getIntent().hasExtra("query")) {
            data_query = getIntent().getExtras().getString("query");
            // getBoolean returns false when "isdeals" is absent, so an intent carrying only a
            // query uses the getDodDetails lookup.
            isDealsLink = getIntent().getExtras().getBoolean("isdeals");
            getProductDetail = new GetProductDetail();
            getProductDetail.execute();
        } else {
            showErrorView(getString(R.string.font_bug), getString(R.string.error_inter_unexpected));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // setData calls invalidateOptionsMenu after share_url is set, which runs this check again;
        // before loading finishes the item stays hidden.
        if (share_url.isEmpty()) {
            shareMenuItem.setVisible(false);
        } else {
            shareMenuItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Kept in a field so onPrepareOptionsMenu can toggle the share item's visibility later.
        shareMenuItem = menu.findItem(R.id.ms_share);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ms_share) {
            // title is filled by getDetails; until it holds text, the share item shows a wait
            // message instead of sharing.
            if (!title.isEmpty())
                ShareInfo.shareItem(context, title, description, share_url);
            else
                SFCustomToast.showToast(context, "Have patience, let the loading complete", SFCustomToast.LONG_TOAST);
        } else if (item.getItemId() == R.id.ms_home) {
            Intent intent = new Intent(this, ActivityDashboard.class);
            // CLEAR_TOP brings back an existing dashboard and closes the activities above it in
            // the task, rather than stacking a new dashboard on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * title, image, url and merchant_logo are required keys; a missing one throws JSONException,
     * which shows the bug error panel instead of the content. The optional fields fall back to
     * empty strings.
     */
    public void getDetails() {
        // Hides the spinner here because both the intent path and the task path end in this
        // method.
        fpi_pb_progress.setVisibility(View.GONE);
        try {
            JSONObject res = new JSONObject(data_json);

            title = res.getString("title");
            // A missing "description" and an empty one both become the placeholder text, so
            // setData always passes a non-null string to Html.fromHtml.
            if (res.has("description"))
                if (res.getString("description").isEmpty()) {
                    description = "Description not  available.";
                } else {
                    description = res.getString("description");
                }
            else {
                description = "Description not  available.";
            }


            image = res.getString("image");
            url = res.getString("url");
            merchant_logo = res.getString("merchant_logo");
            // isNull is true both for an absent key and for a JSON null, so each of these fields
            // becomes "" rather than the text "null". For example, {"coupon":null} gives coupon ""
            // and setData hides the coupon row.
            coupon = !res.isNull("coupon") ? res.getString("coupon") : "";
            start_date = !res.isNull("start_date") ? res.getString("start_date") : "";
            end_date = !res.isNull("end_date") ? res.getString("end_date") : "";
            share_url = res.has("share_url") && !res.isNull("share_url") ? res.getString("share_url") : "";

            setData();

        } catch (JSONException e) {
            showErrorView(getString(R.string.font_bug), getString(R.string.error_inter_unexpected));
            e.printStackTrace();
        }
    }

    /**
     * Must run after getDetails, because coupon, start_date and end_date are compared with
     * equalsIgnoreCase below and must not be null.
     */
    void setData() {
        apd_ll_content.setVisibility(View.VISIBLE);
        apd_tv_title.setText(title);
        // description is rendered as HTML, so tags in the feed text are formatted instead of shown
        // literally.
        apd_tv_desc.setText(Html.fromHtml(description));
        apd_tv_starts.setText(start_date);
        apd_tv_ends.setText(end_date);
        // Rebuilds the menu so onPrepareOptionsMenu can show share once share_url is non-empty.
        invalidateOptionsMenu();

        imageLoader.displayImage(merchant_logo, apd_iv_merchant, seller_options);
        // Each optional row is hidden when its value is the empty string that getDetails stores
        // for a missing or null key.
        if (coupon.equalsIgnoreCase(""))
            apd_ll_coupon.setVisibility(View.GONE);
        else
            apd_ll_coupon.setVisibility(View.VISIBLE);

        if (start_date.equalsIgnoreCase(""))
            apd_ll_starts.setVisibility(View.GONE);
        else
            apd_ll_starts.setVisibility(View.VISIBLE);

        if (end_date.equalsIgnoreCase(""))
            apd_ll_ends.setVisibility(View.GONE);
        else
            apd_ll_ends.setVisibility(View.VISIBLE);

        imageLoader.displayImage(image, apd_iv_image, options);
    }


    /**
     * Shows the icon glyph, the message and the retry button, and hides the content block; the
     * progress bar's visibility is left as it is.
     */
    void showErrorView(String icon, String errorText) {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);

        fnc_tv_error.setText(errorText);
        fnc_tv_error.setVisibility(View.VISIBLE);

        fnc_tv_retry.setVisibility(View.VISIBLE);

        apd_ll_content.setVisibility(View.GONE);

    }

    /**
     * Runs the network lookup off the main thread using the data_query and isDealsLink fields; a
     * null result is treated as a connection failure in onPostExecute.
     */
    private class GetProductDetail extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... strings) {
            JSONArray uf;
            // Both lookups also pass the device account email from GatherDeviceInfo.
            if (isDealsLink)
                uf = new UserFunctions().getDealsDetail(data_query, GatherDeviceInfo.getEmail(context));
            else
                uf = new UserFunctions().getDodDetails(data_query, GatherDeviceInfo.getEmail(context));
            return uf;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes any open suggestion list so it does not cover the loading view.
            if (apd_act_searchView.getText().toString().length() > 0)
                apd_act_searchView.dismissDropDown();

            // Clears an earlier error panel, for example when this task was started from retry.
            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);

            apd_ll_content.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            super.onPostExecute(jsonArray);
            // null shows the unable-to-connect panel and an empty array shows no-result; otherwise
            // only the first object is used, so a three-element array displays element 0.
            if (jsonArray != null) {
                try {
                    if (jsonArray.length() > 0) {
                        data_json = jsonArray.getJSONObject(0).toString();
                        getDetails();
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


    @Override
    protected void onDestroy() {
        // Cancelling a running fetch means onCancelled runs instead of onPostExecute, so no result
        // is written into the views of a destroyed activity; true also interrupts the worker
        // thread.
        if (getProductDetail != null && getProductDetail.getStatus() == AsyncTask.Status.RUNNING) {
            getProductDetail.cancel(true);
        }
        super.onDestroy();
    }
}
