/*
 * Shows product details and price listings for the "query" intent extra. onCreate binds the views
 * and listeners, then starts GetDetails when the device is online. The task fetches a JSON
 * response off the UI thread and hands it to onPostExecute, which fills three lists through
 * parseData. setDetailsData then fills the top card from the first available item and records the
 * query in the recent-search lists kept by TinyDB, and the add*Items methods inflate one row per
 * remaining item. A new search or suggestion starts a fresh instance of this activity with a new
 * "query" extra.
 */
package com.lanrador.in;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lanrador.in.fragments.FlyUpDescription;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.SFCustomToast;
import com.lanrador.in.helpers.ShareInfo;
import com.lanrador.in.helpers.TinyDB;
import com.lanrador.in.helpers.TinyDbKeys;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResultPage extends ActionBarActivity {
    Context context;

    FlyUpDescription flyUpDescription;

    Toolbar toolbar;
    LinearLayout arl_ll_content, arl_ll_description, arl_ll_specs, arl_ll_match_list, arl_ll_product_list, arl_ll_similar_list, arl_ll_emi, arl_ll_cod;
    TextView arl_tv_title, arl_tv_price, arl_bt_buy;
    AutoCompleteTextView arl_act_searchView;
    ImageView arl_iv_image, arl_iv_merchant;
    TinyDB tinyDB;
    // Share
    String share_title = "", share_url = "", share_desc = "";
    /**
     * Copied from the chosen top item in setDetailsData and empty until then; the buy button opens
     * main_url, and the description and spec rows pass main_desc and main_specs to
     * FlyUpDescription.
     */
    String main_specs = "", main_desc = "", main_title = "", main_url = "";

    // FNE
    ProgressBar fpi_pb_progress;
    /**
     * Error-view widgets: showErrorView makes them visible with an icon text and message, and
     * GetDetails.onPreExecute hides them again before each attempt.
     */
    TextView fnc_tv_icon, fnc_tv_error, fnc_tv_retry;

    // FLAGS
    boolean isShareable = true;

    // OPTIONS
    DisplayImageOptions options, seller_options;

    // ARRAY
    ArrayList<ModelResult> matchListArrayList = new ArrayList<>();
    ArrayList<ModelResult> productListArrayList = new ArrayList<>();
    /**
     * onPostExecute replaces these lists instead of appending to them, and the row click listeners
     * index into the fields at click time, so they always read the current lists.
     */
    ArrayList<ModelResult> similarListArrayList = new ArrayList<>();

    // MENU ITEMS
    MenuItem shareMenuItem;

    // ASYNC TASK
    GetDetails getDetails;
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    // PARAMS
    String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_page);

        context = this;
        // Fades images in over the platform's medium animation time, caches them in memory and on
        // disk, and shows light gray for a failed load or empty URI; RGB_565 uses 2 bytes per
        // pixel instead of 4 and has no alpha.
        options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(context.getResources().getInteger(android.R.integer.config_mediumAnimTime))).cacheInMemory(true).cacheOnDisk(true).showImageOnFail(new ColorDrawable(Color.LTGRAY)).showImageForEmptyUri(new ColorDrawable(Color.LTGRAY)).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Same as options but sets no fail or empty-URI drawable, so merchant logos get no gray
        // placeholder.
        seller_options = new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(context.getResources().getInteger(android.R.integer.config_mediumAnimTime))).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        tinyDB = new TinyDB(context);
        toolbar = (Toolbar) findViewById(R.id.arl_toolbar);
        toolbar.setTitle("Product Details");
        toolbar.setNavigationIcon(R.drawable.ic_navigation_arrow_back);
        toolbar.setSubtitle(getIntent().getStringExtra("query"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        // Must follow setSupportActionBar, which makes the toolbar the action bar this call
        // returns.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // GetDetails sends this value, and setDetailsData uses it as the key in the recent-search
        // lists.
        query = getIntent().getStringExtra("query");
        arl_bt_buy = (TextView) findViewById(R.id.arl_bt_buy);
        arl_ll_content = (LinearLayout) findViewById(R.id.arl_ll_content);
        arl_ll_description = (LinearLayout) findViewById(R.id.arl_ll_description);
        arl_ll_specs = (LinearLayout) findViewById(R.id.arl_ll_specs);
        arl_ll_match_list = (LinearLayout) findViewById(R.id.arl_ll_match_list);
        arl_ll_product_list = (LinearLayout) findViewById(R.id.arl_ll_product_list);
        arl_ll_similar_list = (LinearLayout) findViewById(R.id.arl_ll_similar_list);
        arl_iv_image = (ImageView) findViewById(R.id.arl_iv_image);
        arl_iv_merchant = (ImageView) findViewById(R.id.arl_iv_merchant);
        arl_tv_title = (TextView) findViewById(R.id.arl_tv_title);
        arl_tv_price = (TextView) findViewById(R.id.arl_tv_price);
        arl_ll_emi = (LinearLayout) findViewById(R.id.arl_ll_emi);
        arl_ll_cod = (LinearLayout) findViewById(R.id.arl_ll_cod);
        // SETTING UP SEARCH VIEW
        arl_act_searchView = (AutoCompleteTextView) findViewById(R.id.arl_act_searchView);
        // Treats a press on the field's right-hand compound drawable as a clear button.
        arl_act_searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;
                boolean dismiss = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press counts when x falls within the drawable's width from the right edge;
                    // with a 600 px field and a 48 px icon, any x >= 552 clears the text.
                    // Returning true consumes that press, and every other touch returns false so
                    // normal focus and typing still work.
                    if (event.getX() >= (arl_act_searchView.getWidth() - arl_act_searchView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        arl_act_searchView.setText("");
                        dismiss = true;
                    }
                }
                return dismiss;
            }
        });
        final SearchAutoCompleteAdapter searchAutoCompleteAdapter = new SearchAutoCompleteAdapter(context, R.layout.simple_list_item_1, R.id.text1);
        arl_act_searchView.setAdapter(searchAutoCompleteAdapter);

        arl_act_searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens a new instance for the picked suggestion and finishes this one, so Back
                // skips the old result.
                startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", searchAutoCompleteAdapter.getItem(i)));
                finish();
            }
        });
        // onPreExecute dismisses the suggestion drop-down whenever this field holds text.
        arl_act_searchView.setText(query);
        arl_act_searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = textView.getText().toString().trim();
                    // A blank or all-space query is still reported as handled, so the search key
                    // then does nothing.
                    if (query.length() > 0) {
                        startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", query));
                        finish();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // FULL NETWORK
        fpi_pb_progress = (ProgressBar) findViewById(R.id.fpi_pb_progress);
        fnc_tv_icon = (TextView) findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) findViewById(R.id.fnc_tv_retry);
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each retry builds a new GetDetails because an AsyncTask instance can be executed
                // only once.
                if (NetworkUtil.isNetworkConnected(context)) {
                    getDetails = new GetDetails();
                    getDetails.execute();
                } else {
                    showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
                }
            }
        });

        arl_bt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(main_url)));
            }
        });
        arl_ll_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog fragment is built on every tap, and its arguments carry the current
                // text and the section title.
                flyUpDescription = new FlyUpDescription();
                Bundle bundle = new Bundle();
                bundle.putString("data", main_desc);
                bundle.putString("title", "Description");
                flyUpDescription.setArguments(bundle);
                flyUpDescription.show(getSupportFragmentManager(), "dialog_desc");
            }
        });
        arl_ll_specs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyUpDescription = new FlyUpDescription();
                Bundle bundle = new Bundle();
                bundle.putString("data", main_specs);
                bundle.putString("title", "Specification");
                flyUpDescription.setArguments(bundle);
                flyUpDescription.show(getSupportFragmentManager(), "dialog_specs");
            }
        });
        // Runs the first load, or shows the offline error with a retry button.
        if (NetworkUtil.isNetworkConnected(context)) {
            getDetails = new GetDetails();
            getDetails.execute();
        } else {
            showErrorView(getString(R.string.font_wifi), getString(R.string.error_inter_not_connected));
        }
    }
    @Override
    public void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a response arriving
        // after destruction does not touch this activity's views.
        if (getDetails != null && getDetails.getStatus() == AsyncTask.Status.RUNNING) {
            getDetails.cancel(true);
        }
        super.onDestroy();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // shareMenuItem is set in onCreateOptionsMenu, which runs before this method;
        // onPostExecute calls invalidateOptionsMenu, which runs this again to hide the item when
        // the response has no share data.
        if (isShareable) {
            shareMenuItem.setVisible(true);
        } else {
            shareMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        shareMenuItem = menu.findItem(R.id.ms_share);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ms_share) {
            // share_title stays empty until the response carries a share object with a title, so a
            // tap before then only shows the toast.
            if (!share_title.isEmpty()) ShareInfo.shareItem(context, share_title, share_desc, share_url);
            else SFCustomToast.showToast(context, "Have patience, let the loading complete", SFCustomToast.LONG_TOAST);
        } else if (item.getItemId() == R.id.ms_home) {
            Intent intent = new Intent(this, ActivityDashboard.class);
            // CLEAR_TOP reuses a dashboard already in the task and finishes the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns each JSON object into a ModelResult and keeps the array order. price, title, url, img,
     * cod and emi are required; if any is missing, getString throws JSONException, the whole parse
     * stops, and onPostExecute shows the unexpected-error view.
     */
    public ArrayList<ModelResult> parseData(JSONArray array) throws JSONException {
        ArrayList<ModelResult> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String price = object.getString("price");
            String title = object.getString("title");
            String url = object.getString("url");
            // merchant_logo is optional, and spaces are removed from it before it is used as an
            // image URI.
            String merchant_logo = object.has("merchant_logo") ? object.getString("merchant_logo").replace(" ", "") : "";
            String img = object.getString("img");
            // isNull is true both when the key is absent and when its value is JSON null.
            String discount = object.isNull("discount") ? "" : object.getString("discount");
            String cod = object.getString("cod");
            String emi = object.getString("emi");
            // getString turns a JSON null into the text "null", so {"description": null} passes
            // the has check, matches "null", and becomes "". A missing key also becomes "". The
            // same rule applies to features and spec.
            String description = !object.has("description") || object.getString("description").equalsIgnoreCase("null") ? "" : object.getString("description");
            String features = !object.has("features") || object.getString("features").equalsIgnoreCase("null") ? "" : object.getString("features");
            String spec = !object.has("spec") || object.getString("spec").equalsIgnoreCase("null") ? "" : object.getString("spec");
            ModelResult model = new ModelResult(price, title, url, merchant_logo, img, discount, cod, emi, description, features, spec);
            result.add(model);
        }
        return result;
    }

    public void setDetailsData() {
        ModelResult result = null;
        // The top card uses the first match item, or else the first product item, or else the
        // first similar item.
        if (matchListArrayList.size() > 0) result = matchListArrayList.get(0);
        else if (productListArrayList.size() > 0) result = productListArrayList.get(0);
        else if (similarListArrayList.size() > 0) result = similarListArrayList.get(0);
        if (result != null) {
            // MAIN VALUES
            main_title = result.getTitle();
            main_url = result.getUrl();
            main_desc = result.getDescription();
            main_specs = result.getSpec();
            arl_tv_title.setText(result.getTitle());
            arl_tv_price.setText(result.getPrice());
            // Only the exact text "0" hides the EMI or COD badge; any other value, "" included,
            // shows it.
            if (result.getEmi().equalsIgnoreCase("0")) { arl_ll_emi.setVisibility(View.GONE); } else { arl_ll_emi.setVisibility(View.VISIBLE); }
            if (result.getCod().equalsIgnoreCase("0")) { arl_ll_cod.setVisibility(View.GONE); } else { arl_ll_cod.setVisibility(View.VISIBLE); }
            imageLoader.displayImage(result.getMerchant_logo(), arl_iv_merchant, seller_options);
            // Empty description or spec text hides its row, so no empty dialog can be opened.
            if (result.getDescription().equalsIgnoreCase("")) { arl_ll_description.setVisibility(View.GONE); } else { arl_ll_description.setVisibility(View.VISIBLE); }
            if (result.getSpec().equalsIgnoreCase("")) { arl_ll_specs.setVisibility(View.GONE); } else { arl_ll_specs.setVisibility(View.VISIBLE); }
            imageLoader.displayImage(result.getImg(), arl_iv_image, options);
            // UPDATE DB
            ArrayList<String> title = tinyDB.getList(TinyDbKeys.RECENT_SEARCH_TITLE);
            ArrayList<String> images = tinyDB.getList(TinyDbKeys.RECENT_SEARCH_IMAGE);
            // The image is removed by the title's index before the title itself is removed,
            // because removing the title first would change indexOf. With titles [a,b,c], images
            // [ia,ib,ic] and query b, the lists become [a,c] and [ia,ic], then [a,c,b] and
            // [ia,ic,ib] after the appends, so the newest search is last.
            if (title.contains(query)) { images.remove(title.indexOf(query)); title.remove(query); }
            String imagePath = "no image";
            if (!result.getImg().isEmpty()) imagePath = result.getImg();
            images.add(imagePath);
            title.add(query);
            tinyDB.putList(TinyDbKeys.RECENT_SEARCH_IMAGE, images);
            tinyDB.putList(TinyDbKeys.RECENT_SEARCH_TITLE, title);
            // The content area becomes visible only on this success path, because onPreExecute and
            // showErrorView hide it.
            arl_ll_content.setVisibility(View.VISIBLE);
        } else {
            SFCustomToast.showToast(context, "No result for provided query", SFCustomToast.LONG_TOAST);
            // Finishes when all three lists are empty, after showing the toast.
            finish();
        }
    }
    /**
     * Starts at index 1 because match item 0 fills the top card; a match list with one item or
     * none hides the whole section.
     */
    public void addMatchListItems() {
        if (matchListArrayList.size() > 1) {
            for (int j = 1; j < matchListArrayList.size(); j++) {
                final int temp = j;
                // The row is inflated without a parent, so it gets default layout params when it
                // is added below.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.row_price_list_item, null);
                TextView rpli_tv_title = (TextView) layout.findViewById(R.id.rpli_tv_title);
                TextView rpli_tv_price = (TextView) layout.findViewById(R.id.rpli_tv_price);
                LinearLayout rpli_ll_emi = (LinearLayout) layout.findViewById(R.id.rpli_ll_emi);
                LinearLayout rpli_ll_cod = (LinearLayout) layout.findViewById(R.id.rpli_ll_cod);
                ImageView rpli_iv_merchant = (ImageView) layout.findViewById(R.id.rpli_iv_merchant);
                ImageView rpli_iv_image = (ImageView) layout.findViewById(R.id.rpli_iv_image);
                LinearLayout rpli_ll_content = (LinearLayout) layout.findViewById(R.id.rpli_ll_content);
                rpli_tv_title.setText(matchListArrayList.get(j).getTitle());
                // Rows add a "Rs. " prefix to the price, while setDetailsData shows the price text
                // as it comes.
                rpli_tv_price.setText("Rs. " + matchListArrayList.get(j).getPrice());
                imageLoader.displayImage(matchListArrayList.get(j).getImg(), rpli_iv_image, options);
                imageLoader.displayImage(matchListArrayList.get(j).getMerchant_logo(), rpli_iv_merchant, seller_options);
                if (matchListArrayList.get(j).getEmi().equalsIgnoreCase("0")) { rpli_ll_emi.setVisibility(View.GONE); } else { rpli_ll_emi.setVisibility(View.VISIBLE); }
                if (matchListArrayList.get(j).getCod().equalsIgnoreCase("0")) { rpli_ll_cod.setVisibility(View.GONE); } else { rpli_ll_cod.setVisibility(View.VISIBLE); }
                rpli_ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // temp is a final copy of j, so each listener opens the URL of its own
                        // row.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(matchListArrayList.get(temp).getUrl())));
                    }
                });
                arl_ll_match_list.addView(layout);
            }
        } else {
            findViewById(R.id.arl_ll_match_content).setVisibility(View.GONE);
        }
    }

    /**
     * Starts at index 0, so when the match list is empty its first product also appears in the top
     * card.
     */
    public void addProductListItems() {
        if (productListArrayList.size() > 0) {
            for (int j = 0; j < productListArrayList.size(); j++) {
                final int temp = j;
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.row_price_list_item, null);
                TextView rpli_tv_title = (TextView) layout.findViewById(R.id.rpli_tv_title);
                TextView rpli_tv_price = (TextView) layout.findViewById(R.id.rpli_tv_price);
                LinearLayout rpli_ll_emi = (LinearLayout) layout.findViewById(R.id.rpli_ll_emi);
                LinearLayout rpli_ll_cod = (LinearLayout) layout.findViewById(R.id.rpli_ll_cod);
                ImageView rpli_iv_merchant = (ImageView) layout.findViewById(R.id.rpli_iv_merchant);
                ImageView rpli_iv_image = (ImageView) layout.findViewById(R.id.rpli_iv_image);
                LinearLayout rpli_ll_content = (LinearLayout) layout.findViewById(R.id.rpli_ll_content);
                rpli_tv_title.setText(productListArrayList.get(j).getTitle());
                rpli_tv_price.setText("Rs. " + productListArrayList.get(j).getPrice());
                imageLoader.displayImage(productListArrayList.get(j).getImg(), rpli_iv_image, options);
                imageLoader.displayImage(productListArrayList.get(j).getMerchant_logo(), rpli_iv_merchant, seller_options);
                if (productListArrayList.get(j).getEmi().equalsIgnoreCase("0")) { rpli_ll_emi.setVisibility(View.GONE);} else { rpli_ll_emi.setVisibility(View.VISIBLE); }
                if (productListArrayList.get(j).getCod().equalsIgnoreCase("0")) { rpli_ll_cod.setVisibility(View.GONE);} else { rpli_ll_cod.setVisibility(View.VISIBLE); }
                rpli_ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productListArrayList.get(temp).getUrl())));
                    }
                });
                arl_ll_product_list.addView(layout);
            }
        } else {
            findViewById(R.id.arl_ll_product_content).setVisibility(View.GONE);
        }
    }

    /**
     * Shows similar items as image tiles; a tap opens another instance for that title without
     * finishing this one, so Back returns here.
     */
    public void addSimilarItems() {
        if (similarListArrayList.size() > 0) {
            for (int j = 0; j < similarListArrayList.size(); j++) {
                final int temp = j;
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.row_trending_layout, null);
                TextView rtl_tv_title = (TextView) layout.findViewById(R.id.rtl_tv_title);
                ImageView rtl_iv_image = (ImageView) layout.findViewById(R.id.rtl_iv_image);
                LinearLayout rtl_ll_content = (LinearLayout) layout.findViewById(R.id.rtl_ll_content);
                rtl_tv_title.setText(similarListArrayList.get(j).getTitle());
                imageLoader.displayImage(similarListArrayList.get(j).getImg(), rtl_iv_image, options);
                rtl_ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", similarListArrayList.get(temp).getTitle()));
                    }
                });
                arl_ll_similar_list.addView(layout);
                // The margin is set after addView because that call gives the parentless row
                // LinearLayout.LayoutParams, which the cast needs. Every tile except the last gets
                // a 10 px right margin, so with three tiles the first two are spaced.
                if (j != similarListArrayList.size() - 1) ((LinearLayout.LayoutParams) layout.getLayoutParams()).setMargins(0, 0, 10, 0);
            }
        } else {
            findViewById(R.id.arl_ll_similar_content).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the content and the progress bar and shows the icon, the message and the retry button.
     */
    void showErrorView(String icon, String errorText) {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);
        fnc_tv_error.setText(errorText);
        fnc_tv_error.setVisibility(View.VISIBLE);
        fnc_tv_retry.setVisibility(View.VISIBLE);
        arl_ll_content.setVisibility(View.GONE);
        fpi_pb_progress.setVisibility(View.GONE);
    }

    /**
     * The String params are unused; the task reads the activity's query field and context.
     */
    private class GetDetails extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the UI thread; onPostExecute treats a null result as a failure to connect.
            return new UserFunctions().getSearchQuery(query, GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(arl_act_searchView.getText().toString().length()>0)arl_act_searchView.dismissDropDown();
            // Resets the screen to the loading state, which is needed on a retry after an error.
            arl_ll_content.setVisibility(View.GONE);
            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            fpi_pb_progress.setVisibility(View.GONE);
            if (result != null) {
                try {
                    // The three arrays are required, and getJSONArray throws if any is missing,
                    // which the catch below turns into the unexpected-error view.
                    JSONArray match_list = result.getJSONArray("match_list");
                    JSONArray product_list = result.getJSONArray("product_list");
                    JSONArray sim_list = result.getJSONArray("sim_list");
                    // A missing or null share entry hides the share menu item; otherwise the share
                    // fields are filled, and an absent link falls back to a default URL.
                    if (!result.has("share") || result.isNull("share")) {
                        isShareable = false;
                        invalidateOptionsMenu();
                    } else {
                        JSONObject object = result.getJSONObject("share");
                        share_title = object.has("title") && !object.isNull("title") ? object.getString("title") : "";
                        share_desc = object.has("descr") && !object.isNull("descr") ? object.getString("descr") : "";
                        share_url = object.has("link") && !object.isNull("link") ? object.getString("link") : "http://shop.example";
                    }
                    // The lists must be assigned before setDetailsData reads them, and
                    // addMatchListItems relies on setDetailsData having shown match item 0.
                    matchListArrayList = parseData(match_list);
                    productListArrayList = parseData(product_list);
                    similarListArrayList = parseData(sim_list);
                    setDetailsData();
                    addMatchListItems();
                    addProductListItems();
                    addSimilarItems();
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
