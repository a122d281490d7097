/*
 * Shows a dashboard that fetches one JSON object from the server in a background task and builds
 * up to five sections from it. These are an auto-scrolling pager of deal-of-the-day cards,
 * horizontal rows of deals, trending and showcase tiles, and a row of recent searches read from
 * local TinyDB storage. onCreateView binds the views and starts GetDashBoard when the network is
 * up; onPostExecute parses each array into its model list, then the add…Items methods inflate one
 * row per list entry. The model lists are fields shared by the parser, the row builders, the pager
 * adapter and the click handlers, which read an entry by index at tap time. A failure swaps the
 * content for an error view whose retry button starts a fresh task, and the host activity must
 * implement FragmentDashBoardCallback.
 */
package com.lanrador.in.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrador.in.ActivityProductDetail;
import com.lanrador.in.ActivityResultPage;
import com.lanrador.in.R;
import com.lanrador.in.helpers.AutoScrollViewPager;
import com.lanrador.in.helpers.GatherDeviceInfo;
import com.lanrador.in.helpers.NetworkUtil;
import com.lanrador.in.helpers.TinyDB;
import com.lanrador.in.helpers.TinyDbKeys;
import com.lanrador.in.helpers.UserFunctions;
import com.lanrador.in.models.ModelDeals;
import com.lanrador.in.models.ModelDod;
import com.lanrador.in.models.ModelTrending;
import com.lanrador.in.widgets.TouchHighlightImageButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDashBoard extends Fragment {

    /**
     * Host activity, cast in onAttach; the three section header links delegate navigation to it,
     * so it must be set before any of those clicks can arrive.
     */
    FragmentDashBoardCallback mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast happens at attach time, so a wrong host fails at once instead of at the first
        // header tap, and the rethrown message names the offending activity.
        try {
            mCallback = (FragmentDashBoardCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentDashBoardCallback");
        }
    }

    /**
     * Set from getActivity() in onCreateView and used by the inflaters, intents, TinyDB and the
     * network checks, so none of those work before the view is created.
     */
    Context context;
    LinearLayout fd_ll_content;
    /**
     * Each section has an inner container that receives the inflated rows and a root wrapper whose
     * visibility is switched as a whole when the section has no data.
     */
    LinearLayout fd_ll_trending, fd_ll_trending_root;
    LinearLayout fd_ll_dod, fd_ll_dod_root;
    LinearLayout fd_ll_showcase, fd_ll_showcase_root;
    LinearLayout fd_ll_recent, fd_ll_recent_root;

    /**
     * Filled by onPostExecute and read back by index in row click handlers and by
     * ImagePagerAdapter; each list is cleared just before refilling so a retry replaces entries
     * instead of appending duplicates.
     */
    ArrayList<ModelDeals> modelDealsArrayList = new ArrayList<>();
    ArrayList<ModelTrending> modelTrendingArrayList = new ArrayList<>();
    /**
     * Showcase entries reuse the trending model because both carry only an image URL and a title.
     */
    ArrayList<ModelTrending> modelShowcaseArrayList = new ArrayList<>();
    ArrayList<ModelDod> modelDodArrayList = new ArrayList<>();

    /**
     * Universal Image Loader singleton; displayImage needs it to have been initialised elsewhere
     * in the app before this fragment loads images.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    TinyDB tinyDB;

    ProgressBar fpi_pb_progress;
    TextView fnc_tv_icon;
    TextView fnc_tv_error;
    TextView fnc_tv_retry;

    AutoScrollViewPager viewPager;
    CirclePageIndicator circlePageIndicator;

    /**
     * Kept so onDestroy can cancel a running load; a new instance is created for every load
     * because an AsyncTask instance can be executed only once.
     */
    GetDashBoard getDashBoard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_dasboard, container, false);

        // Shared options for product images: memory and disk caching, a light gray placeholder on
        // failure or empty URI, a fade-in over the platform's medium animation time, and RGB_565
        // bitmaps, which use two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(new ColorDrawable(Color.LTGRAY))
                .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
                .displayer(new FadeInBitmapDisplayer(getResources().getInteger(android.R.integer.config_mediumAnimTime)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        tinyDB = new TinyDB(context);

        fd_ll_content = (LinearLayout) view.findViewById(R.id.fd_ll_content);
        fd_ll_trending = (LinearLayout) view.findViewById(R.id.fd_ll_trending);
        fd_ll_dod = (LinearLayout) view.findViewById(R.id.fd_ll_dod);
        fd_ll_showcase = (LinearLayout) view.findViewById(R.id.fd_ll_showcase);
        fd_ll_recent = (LinearLayout) view.findViewById(R.id.fd_ll_recent);

        fd_ll_trending_root = (LinearLayout) view.findViewById(R.id.fd_ll_trending_root);
        fd_ll_dod_root = (LinearLayout) view.findViewById(R.id.fd_ll_dod_root);
        fd_ll_showcase_root = (LinearLayout) view.findViewById(R.id.fd_ll_showcase_root);
        fd_ll_recent_root = (LinearLayout) view.findViewById(R.id.fd_ll_recent_root);

        // Section header links do not start screens here; they hand navigation to the host through
        // the callback.
        view.findViewById(R.id.fd_ll_open_trending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.openTrendingProducts();
            }
        });

        view.findViewById(R.id.fd_ll_open_deals).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.openLatestDeals();
            }
        });

        view.findViewById(R.id.fd_ll_open_showcase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.openShowcase();
            }
        });

        fpi_pb_progress = (ProgressBar) view.findViewById(R.id.fpi_pb_progress);
        fnc_tv_icon = (TextView) view.findViewById(R.id.fnc_tv_icon);
        fnc_tv_error = (TextView) view.findViewById(R.id.fnc_tv_error);
        fnc_tv_retry = (TextView) view.findViewById(R.id.fnc_tv_retry);
        fnc_tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rechecks connectivity; online it starts a new GetDashBoard, offline it
                // redraws the same no-internet error.
                if (NetworkUtil.isNetworkConnected(context)) {
                    getDashBoard = new GetDashBoard();
                    getDashBoard.execute();
                } else {
                    showErrorView(
                            getString(R.string.font_wifi),
                            getString(R.string.error_inter_not_connected)
                    );
                }
            }
        });

        viewPager = ((AutoScrollViewPager) view.findViewById(R.id.fd_pager));
        circlePageIndicator = (CirclePageIndicator) view.findViewById(R.id.fd_pager_indicator);

        // The first load starts as soon as the views exist, so every view field above must be
        // bound before this point, because execute() runs onPreExecute synchronously and it
        // touches those views immediately.
        if (NetworkUtil.isNetworkConnected(context)) {
            getDashBoard = new GetDashBoard();
            getDashBoard.execute();
        } else {
            showErrorView(
                    getString(R.string.font_wifi),
                    getString(R.string.error_inter_not_connected)
            );
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled; once cancelled, AsyncTask calls onCancelled instead of
        // onPostExecute, so the parser never updates the views of a destroyed fragment.
        if (getDashBoard != null && getDashBoard.getStatus() == AsyncTask.Status.RUNNING) {
            getDashBoard.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the deals row from modelDealsArrayList; clearing the container first makes a
     * repeated call replace the rows rather than stack them, and tapping a row opens the product
     * detail screen with that deal's raw JSON.
     */
    public void addLatestDealsItems() {
        fd_ll_dod.removeAllViews();
        for (int j = 0; j < modelDealsArrayList.size(); j++) {
            // Final copy of the loop index so the anonymous listener can read the entry when the
            // row is tapped.
            final int temp = j;
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout dodLayout = (LinearLayout) inflater.inflate(R.layout.row_dod_layout, null);
            TextView rdol_tv_title = (TextView) dodLayout.findViewById(R.id.rdol_tv_title);
            TextView rdol_tv_desc = (TextView) dodLayout.findViewById(R.id.rdol_tv_desc);
            ImageView rdol_iv_merchant = (ImageView) dodLayout.findViewById(R.id.rdol_iv_merchant);
            ImageView rdol_iv_image = (ImageView) dodLayout.findViewById(R.id.rdol_iv_image);
            LinearLayout rdol_ll_content = (LinearLayout) dodLayout.findViewById(R.id.rdol_ll_content);
            rdol_tv_title.setText(modelDealsArrayList.get(j).getTitle());
            rdol_tv_desc.setText(modelDealsArrayList.get(j).getDescription());
            // The merchant logo is loaded without the shared options, so it gets the loader's
            // defaults rather than the gray placeholder and fade-in.
            imageLoader.displayImage(modelDealsArrayList.get(j).getMerchant_logo(), rdol_iv_merchant);
            imageLoader.displayImage(modelDealsArrayList.get(j).getImage(), rdol_iv_image, options);
            rdol_ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(context, ActivityProductDetail.class)
                            .putExtra("data_json", modelDealsArrayList.get(temp).getData_json())
                    );
                }
            });
            fd_ll_dod.addView(dodLayout);
            // Layout params exist only after addView, since the row was inflated without a parent;
            // every row but the last gets a 10 pixel right margin, so with three deals, indexes 0
            // and 1 are spaced and index 2 sits flush at the end.
            if (j != (modelDealsArrayList.size() - 1)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dodLayout.getLayoutParams();
                params.setMargins(0, 0, 10, 0);
            }
        }
    }

    /**
     * Same row-building pattern as the deals row but with the smaller trending tile layout;
     * tapping a tile opens the result page with the tile's title as the search query.
     */
    public void addTrendingItems() {
        fd_ll_trending.removeAllViews();
        for (int j = 0; j < modelTrendingArrayList.size(); j++) {
            final int temp = j;
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout trendingLayout = (LinearLayout) inflater.inflate(R.layout.row_trending_layout, null);
            TextView rtl_tv_title = (TextView) trendingLayout.findViewById(R.id.rtl_tv_title);
            ImageView rtl_iv_image = (ImageView) trendingLayout.findViewById(R.id.rtl_iv_image);
            LinearLayout rtl_ll_content = (LinearLayout) trendingLayout.findViewById(R.id.rtl_ll_content);
            rtl_tv_title.setText(modelTrendingArrayList.get(j).getTitle());
            imageLoader.displayImage(modelTrendingArrayList.get(j).getImage(), rtl_iv_image, options);
            rtl_ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(context, ActivityResultPage.class)
                            .putExtra("query", modelTrendingArrayList.get(temp).getTitle())
                    );
                }
            });
            fd_ll_trending.addView(trendingLayout);
            if (j != (modelTrendingArrayList.size() - 1)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trendingLayout.getLayoutParams();
                params.setMargins(0, 0, 10, 0);
            }
        }
    }

    /**
     * Identical in shape to addTrendingItems, but fed from modelShowcaseArrayList into the
     * showcase container, reusing the trending tile layout.
     */
    public void addShowcasedItems() {
        fd_ll_showcase.removeAllViews();
        for (int j = 0; j < modelShowcaseArrayList.size(); j++) {
            final int temp = j;
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout trendingLayout = (LinearLayout) inflater.inflate(R.layout.row_trending_layout, null);
            TextView rtl_tv_title = (TextView) trendingLayout.findViewById(R.id.rtl_tv_title);
            ImageView rtl_iv_image = (ImageView) trendingLayout.findViewById(R.id.rtl_iv_image);
            LinearLayout rtl_ll_content = (LinearLayout) trendingLayout.findViewById(R.id.rtl_ll_content);
            rtl_tv_title.setText(modelShowcaseArrayList.get(j).getTitle());
            imageLoader.displayImage(modelShowcaseArrayList.get(j).getImage(), rtl_iv_image, options);
            rtl_ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(context, ActivityResultPage.class)
                            .putExtra("query", modelShowcaseArrayList.get(temp).getTitle())
                    );
                }
            });
            fd_ll_showcase.addView(trendingLayout);
            if (j != (modelShowcaseArrayList.size() - 1)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trendingLayout.getLayoutParams();
                params.setMargins(0, 0, 10, 0);
            }
        }
    }

    /**
     * Builds recent-search tiles from two parallel TinyDB lists, titles and image URLs, matched by
     * index; storage is read on each call, so the row reflects searches saved since the last load.
     */
    public void addRecentItems() {
        fd_ll_recent.removeAllViews();
        final ArrayList<String> titleArrayList = tinyDB.getList(TinyDbKeys.RECENT_SEARCH_TITLE);
        final ArrayList<String> imageArrayList = tinyDB.getList(TinyDbKeys.RECENT_SEARCH_IMAGE);
        // Walks the lists backwards so the most recently stored search is shown first.
        for (int j = (titleArrayList.size() - 1); j >= 0; j--) {
            final int temp = j;
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout recentLayout = (LinearLayout) inflater.inflate(R.layout.row_trending_layout, null);
            TextView rtl_tv_title = (TextView) recentLayout.findViewById(R.id.rtl_tv_title);
            ImageView rtl_iv_image = (ImageView) recentLayout.findViewById(R.id.rtl_iv_image);
            LinearLayout rtl_ll_content = (LinearLayout) recentLayout.findViewById(R.id.rtl_ll_content);
            rtl_tv_title.setText(titleArrayList.get(j));
            imageLoader.displayImage(imageArrayList.get(j), rtl_iv_image, options);
            rtl_ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(context, ActivityResultPage.class)
                            .putExtra("query", titleArrayList.get(temp))
                    );
                }
            });
            fd_ll_recent.addView(recentLayout);
            // Because the loop counts down to index 0, that row is added last and is the only one
            // left without a right margin; with three entries, rows 2 and 1 get the margin.
            if (j != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recentLayout.getLayoutParams();
                params.setMargins(0, 0, 10, 0);
            }
        }
    }

    /**
     * Fetches the dashboard JSON off the main thread and rebuilds the sections on the main thread;
     * a null result is treated as a connection failure rather than a parse error.
     */
    private class GetDashBoard extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... arg0) {
            UserFunctions userFunction = new UserFunctions();
            // The request is made for the email address that GatherDeviceInfo reports for this
            // device.
            return userFunction.getDashBoard(GatherDeviceInfo.getEmail(context));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the content and any earlier error so only the spinner shows, which also covers
            // a retry started from the error view.
            fd_ll_content.setVisibility(View.GONE);
            fnc_tv_icon.setVisibility(View.GONE);
            fnc_tv_error.setVisibility(View.GONE);
            fnc_tv_retry.setVisibility(View.GONE);
            fpi_pb_progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            fpi_pb_progress.setVisibility(View.GONE);
            if (json != null) {
                try {
                    // The dod block has no else branch: when the array is absent or empty, the
                    // pager keeps whatever adapter it already had and no view is hidden.
                    if (json.has("dod") && json.getJSONArray("dod").length() > 0) {
                        JSONArray jsonArray = json.getJSONArray("dod");
                        modelDodArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Html.fromHtml followed by toString turns the HTML description into
                            // plain text; the whole object's JSON string is kept so a tap can pass
                            // it to the product detail screen.
                            ModelDod model = new ModelDod(
                                    jsonObject.getString("title"),
                                    Html.fromHtml(jsonObject.getString("description")).toString(),
                                    jsonObject.getString("image"),
                                    jsonObject.getString("merchant_logo"),
                                    jsonObject.getString("url"),
                                    jsonObject.toString()
                            );
                            modelDodArrayList.add(model);
                        }
                        // A new adapter is set only after the list is refilled, so getCount
                        // reports the new size from the start.
                        viewPager.setAdapter(new ImagePagerAdapter());
                        circlePageIndicator.setViewPager(viewPager);
                        // An offscreen limit equal to the item count keeps every card
                        // instantiated, so cycling through the pager does not re-inflate cards.
                        viewPager.setOffscreenPageLimit(modelDodArrayList.size());
                        viewPager.setPageMargin(10);
                        viewPager.startAutoScroll(5000);
                        viewPager.setInterval(5000);
                        viewPager.setCycle(true);
                        viewPager.setStopScrollWhenTouch(true);
                        viewPager.setBorderAnimation(true);
                    }

                    // Unlike dod, an absent or empty deals array hides the whole deals section;
                    // the trending and showcase blocks below follow the same rule.
                    if (json.has("deals") && json.getJSONArray("deals").length() > 0) {
                        JSONArray jsonArray = json.getJSONArray("deals");
                        modelDealsArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ModelDeals model = new ModelDeals(
                                    jsonObject.getString("id"),
                                    jsonObject.getString("title"),
                                    Html.fromHtml(jsonObject.getString("description")).toString(),
                                    jsonObject.getString("image"),
                                    jsonObject.getString("url"),
                                    jsonObject.getString("merchant_logo"),
                                    jsonObject.toString()
                            );
                            modelDealsArrayList.add(model);
                        }
                        addLatestDealsItems();
                        fd_ll_dod_root.setVisibility(View.VISIBLE);
                    } else {
                        fd_ll_dod_root.setVisibility(View.GONE);
                    }

                    if (json.has("trending") && json.getJSONArray("trending").length() > 0) {
                        JSONArray jsonArray = json.getJSONArray("trending");
                        modelTrendingArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ModelTrending model = new ModelTrending(
                                    jsonObject.getString("image"),
                                    jsonObject.getString("title")
                            );
                            modelTrendingArrayList.add(model);
                        }
                        addTrendingItems();
                        fd_ll_trending_root.setVisibility(View.VISIBLE);
                    } else {
                        fd_ll_trending_root.setVisibility(View.GONE);
                    }

                    if (json.has("showcase") && json.getJSONArray("showcase").length() > 0) {
                        JSONArray jsonArray = json.getJSONArray("showcase");
                        modelShowcaseArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ModelTrending model = new ModelTrending(
                                    jsonObject.getString("image"),
                                    jsonObject.getString("title")
                            );
                            modelShowcaseArrayList.add(model);
                        }
                        addShowcasedItems();
                        fd_ll_showcase_root.setVisibility(View.VISIBLE);
                    } else {
                        fd_ll_showcase_root.setVisibility(View.GONE);
                    }

                    // Recent searches come from local storage, not from the response, so this
                    // section can appear even when every server array is empty.
                    if (tinyDB.getList(TinyDbKeys.RECENT_SEARCH_TITLE).size() > 0) {
                        addRecentItems();
                        fd_ll_recent_root.setVisibility(View.VISIBLE);
                    } else {
                        fd_ll_recent_root.setVisibility(View.GONE);
                    }

                    // Content becomes visible only after every section has been handled without an
                    // exception.
                    fd_ll_content.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    // Any exception while parsing, such as getString throwing on a missing key,
                    // ends in the generic unexpected-error view; sections already rebuilt stay in
                    // their containers but hidden.
                    showErrorView(
                            getString(R.string.font_bug),
                            getString(R.string.error_inter_unexpected)
                    );
                    e.printStackTrace();
                }
            } else {
                // A null response shows the unable-to-connect message with the retry button.
                showErrorView(
                        getString(R.string.font_cloud),
                        getString(R.string.error_inter_unable_connect)
                );
            }
        }
    }

    /**
     * Switches to the error state: the icon text and message come from the caller's strings, the
     * retry button is shown, and both content and spinner are hidden.
     */
    void showErrorView(String icon, String errorText) {
        fnc_tv_icon.setText(icon);
        fnc_tv_icon.setVisibility(View.VISIBLE);
        fnc_tv_error.setText(errorText);
        fnc_tv_error.setVisibility(View.VISIBLE);
        fnc_tv_retry.setVisibility(View.VISIBLE);
        fd_ll_content.setVisibility(View.GONE);
        fpi_pb_progress.setVisibility(View.GONE);
    }

    /**
     * Pages the deal-of-the-day cards straight from modelDodArrayList; because it reads the list
     * live, onPostExecute sets a fresh adapter after each refill rather than reusing this one.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return modelDodArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough here.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup view, final int position) {
            // Inflates one card, binds title, description, merchant logo and product image, and
            // makes a tap open product detail with that entry's raw JSON.
            View imageLayout = LayoutInflater.from(view.getContext()).inflate(R.layout.row_deals_layout, null);
            TouchHighlightImageButton imageView = (TouchHighlightImageButton) imageLayout.findViewById(R.id.rdl_iv_product);
            final TextView rdl_tv_title = (TextView) imageLayout.findViewById(R.id.rdl_tv_title);
            final TextView rdl_tv_desc = (TextView) imageLayout.findViewById(R.id.rdl_tv_desc);
            final ImageView rdl_iv_merchant = (ImageView) imageLayout.findViewById(R.id.rdl_iv_merchant);

            rdl_tv_title.setText(modelDodArrayList.get(position).getTitle());
            rdl_tv_desc.setText(modelDodArrayList.get(position).getDescription());
            imageLoader.displayImage(modelDodArrayList.get(position).getMerchant_logo(), rdl_iv_merchant);
            imageLoader.displayImage(modelDodArrayList.get(position).getImage(), imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(context, ActivityProductDetail.class)
                            .putExtra("data_json", modelDodArrayList.get(position).getData_json())
                    );
                }
            });

            // The card is inserted into the pager container and returned as its own key, which is
            // what isViewFromObject and destroyItem expect.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the card view that instantiateItem added once the pager drops that page.
            container.removeView((View) object);
        }
    }

    /**
     * Implemented by the host activity to open the full lists of trending products, latest deals
     * and showcase items when a section header is tapped.
     */
    public interface FragmentDashBoardCallback {
        public void openTrendingProducts();

        public void openLatestDeals();

        public void openShowcase();
    }
}
