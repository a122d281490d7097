/*
 * Runs the app's main screen: a toolbar search field with suggestions that opens a results screen,
 * a navigation drawer whose rows swap one section fragment at a time into a single container, and
 * forwarding of intents carrying "activity" and "query" extras to a product detail or results
 * screen. onCreate wires every listener and builds the store links from the package name. onClick
 * sends drawer taps to the open* methods and then closes the drawer. Back presses go first to the
 * drawer, then to a two-second double-press window, and finally either exit or, unless a stored
 * flag marks the app as rated, show a rate dialog that finishes the activity on either button.
 */
package com.lanrador.in;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.lanrador.in.adapters.AdapterDealsOfDay;
import com.lanrador.in.adapters.SearchAutoCompleteAdapter;
import com.lanrador.in.fragments.FragmentAboutUs;
import com.lanrador.in.fragments.FragmentCashBack;
import com.lanrador.in.fragments.FragmentDashBoard;
import com.lanrador.in.fragments.FragmentDealsOfDay;
import com.lanrador.in.fragments.FragmentLatestDeals;
import com.lanrador.in.fragments.FragmentMyAccount;
import com.lanrador.in.fragments.FragmentShowcase;
import com.lanrador.in.fragments.FragmentStores;
import com.lanrador.in.fragments.FragmentTrendingProducts;
import com.lanrador.in.helpers.TinyDB;
import com.lanrador.in.helpers.TinyDbKeys;

public class ActivityDashboard extends ActionBarActivity implements View.OnClickListener, FragmentDashBoard.FragmentDashBoardCallback, AdapterDealsOfDay.DodListCallBack {
    Context context;
    Toolbar toolbar;
    /**
     * Persistent key-value store, read for the APP_RATED flag in onBackPressed and set by the rate
     * dialog's positive button.
     */
    TinyDB tinyDB;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Each fragment field holds the last instance its open method created and stays null until
     * that section is first opened; onClick checks it to avoid replacing a section that is already
     * on screen.
     */
    FragmentDashBoard fragmentDashBoard;
    FragmentDealsOfDay fragmentDealsOfDay;
    FragmentTrendingProducts fragmentTrendingProducts;
    FragmentLatestDeals fragmentLatestDeals;
    FragmentShowcase fragmentShowcase;
    FragmentMyAccount fragmentMyAccount;
    FragmentCashBack fragmentCashBack;
    FragmentStores fragmentStores;
    FragmentAboutUs fragmentAboutUs;
    AutoCompleteTextView adl_act_searchView;
    FrameLayout adl_rootLayout;


    /**
     * Only a prefix until onCreate appends the package name, so any use before onCreate finishes
     * gets an incomplete link. Each new activity instance starts again from the bare prefix, so
     * appending once per onCreate never doubles it.
     */
    String  marketURI = "market://details?id=";
    String currentPackageName;

    /**
     * Web fallback for marketURI, also embedded in the text shared from the drawer.
     */
    public String marketURL = "http://play.google.com/store/apps/details?id=";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_layout);
        context = this;
        tinyDB = new TinyDB(context);

        // The forwarded screen starts on top while this activity finishes its own setup below it,
        // so backing out of that screen returns here.
        if (getIntent().hasExtra("activity") && getIntent().hasExtra("query")) {  // Check Notification case and handle it
            handleNotificationIntent(getIntent());
        }

        toolbar = (Toolbar) findViewById(R.id.adl_toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        adl_act_searchView = (AutoCompleteTextView) findViewById(R.id.adl_act_searchView);

        adl_act_searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand drawable.
                final int DRAWABLE_RIGHT = 2;

                // A tap on the right drawable clears the search text
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example: with a field 600 px wide and a right drawable 48 px wide, any press
                    // at x of 552 or more clears the text. Returning true consumes the press so
                    // the field's own touch handling does not also act on it.
                    if (event.getX() >= (adl_act_searchView.getWidth() - adl_act_searchView.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                        adl_act_searchView.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // The adapter supplies suggestion strings; onItemClick reads the chosen one back from it
        // by position.
        final SearchAutoCompleteAdapter searchAutoCompleteAdapter = new SearchAutoCompleteAdapter(context, R.layout.simple_list_item_1, R.id.text1);
        adl_act_searchView.setAdapter(searchAutoCompleteAdapter);

        if (adl_act_searchView.getText().toString().length() > 0) {
            adl_act_searchView.dismissDropDown();
        }

        adl_act_searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Uses the same "query" extra key as the keyboard search path and the result_page
                // notification path.
                startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", searchAutoCompleteAdapter.getItem(position)));
            }
        });

        adl_act_searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It is consumed even when the query
                // is empty, so the keyboard does nothing further; other actions return false and
                // get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String query = v.getText().toString().trim();
                    // Input made only of spaces trims to empty and starts nothing.
                    if (query.length() > 0) {
                        startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", query));
                    }
                    return true;
                }
                return false;
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon. Registering it as the
        // drawer listener lets the icon follow the drawer as it slides, and syncState sets the
        // icon to the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();


        try {
            currentPackageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        marketURI = marketURI+currentPackageName;
        marketURL = marketURL+currentPackageName;

        adl_rootLayout = (FrameLayout) findViewById(R.id.adl_rootLayout);

        if (findViewById(R.id.adl_rootLayout) != null) {
            // Show the dashboard only on a fresh start; a restored state keeps its fragments
            if (savedInstanceState == null) {
                // This first dashboard is added without a tag, while later ones from openDashboard
                // replace the container under the tag "fragmentDashBoard".
                fragmentDashBoard = new FragmentDashBoard();
                getSupportFragmentManager().beginTransaction().add(R.id.adl_rootLayout, fragmentDashBoard).commit();
            }
        }



        // Every drawer row uses this activity as its listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.sb_ll_home).setOnClickListener(this);
        findViewById(R.id.sb_ll_dod).setOnClickListener(this);
        findViewById(R.id.sb_ll_tp).setOnClickListener(this);
        findViewById(R.id.sb_ll_ld).setOnClickListener(this);
        findViewById(R.id.sb_ll_sp).setOnClickListener(this);
        findViewById(R.id.sb_ll_ma).setOnClickListener(this);
        findViewById(R.id.sb_ll_cb).setOnClickListener(this);
        findViewById(R.id.sb_ll_store).setOnClickListener(this);
        findViewById(R.id.sb_ll_about).setOnClickListener(this);
        findViewById(R.id.sb_ll_share).setOnClickListener(this);
        findViewById(R.id.sb_ll_rate).setOnClickListener(this);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Applies the same two-extra check as onCreate when an intent is delivered to an instance
        // that is already running.
        if (intent.hasExtra("activity") && intent.hasExtra("query")) {
            handleNotificationIntent(intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * Compares the "activity" extra case-insensitively with three names. The two detail cases open
     * the same product screen and differ only in the isdeals flag, and result_page opens the
     * search results; any other value starts nothing. Callers check that both extras exist before
     * calling.
     */
    void handleNotificationIntent(Intent intent) {

        if (intent.getStringExtra("activity").equalsIgnoreCase("deals_details_page")) {
            System.out.println("Deals Notification:: " + intent.getStringExtra("query"));
            startActivity(new Intent(context, ActivityProductDetail.class).putExtra("query", intent.getStringExtra("query")).putExtra("isdeals", true));
        } else if (intent.getStringExtra("activity").equalsIgnoreCase("dod_details_page")) {
            System.out.println("DOD Notification:: " + intent.getStringExtra("query"));
            startActivity(new Intent(context, ActivityProductDetail.class).putExtra("query", intent.getStringExtra("query")).putExtra("isdeals", false));
        } else if (intent.getStringExtra("activity").equalsIgnoreCase("result_page")) {
            System.out.println("Search Notification:: " + intent.getStringExtra("query"));
            startActivity(new Intent(context, ActivityResultPage.class).putExtra("query", intent.getStringExtra("query")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on resume means that after returning from another screen, the next
        // back press starts a fresh window instead of exiting at once.
        doubleBackToExitPressedOnce = false;
    }


    /**
     * True only during the two seconds after a first back press with the drawer closed.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // With the drawer open, a back press only closes it and neither counts toward nor resets
        // the exit window.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (doubleBackToExitPressedOnce) {

                // An unrated app never exits straight from here; the rate dialog takes its place,
                // and both of its buttons finish the activity.
                if (tinyDB.getBoolean(TinyDbKeys.APP_RATED))
                    super.onBackPressed();
                else
                    showRateDialog();
            } else {

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press twice to exit", Toast.LENGTH_SHORT).show();

                // The Handler is created on the main thread, so the reset runs there after 2000
                // ms. Example: back at 0 s arms the flag, and back at 1.5 s exits. If the second
                // press comes at 2.5 s, the flag has already reset, so the toast shows again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }


    public void showRateDialog() {
        new MaterialDialog.Builder(this).title("Appreciate & Rate App").content("Appreciate our work on PlayStore").positiveText("Sure").negativeText("Later").titleColorRes(R.color.app_primary).contentColorRes(R.color.app_primary_text).negativeColorRes(R.color.app_primary_text).positiveColorRes(R.color.app_primary).theme(Theme.LIGHT)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The flag is stored before the store is opened, so later double-back
                        // exits skip the dialog even if no store screen could be shown.
                        tinyDB.putBoolean(TinyDbKeys.APP_RATED, true);

                        try {
                            // Tries the store app's market scheme first; if nothing handles it,
                            // the same page opens as a web link.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURI)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
                        }

                        dialog.dismiss();
                        // Finishing here completes the exit that the second back press started.
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }


    /**
     * Every open* method follows this pattern: a new fragment instance, a fade in and out,
     * replace() so whatever occupies adl_rootLayout is removed, and a tag matching the field name.
     * Commit is asynchronous, so the new fragment is not visible right after this returns.
     */
    public void openDashboard() {
        fragmentDashBoard = new FragmentDashBoard();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentDashBoard, "fragmentDashBoard");
        fragmentTransaction.commit();
    }

    public void openDealsOfDay() {
        fragmentDealsOfDay = new FragmentDealsOfDay();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentDealsOfDay, "fragmentDealsOfDay");
        fragmentTransaction.commit();
    }

    @Override
    public void openTrendingProducts() {
        // Both the drawer's onClick and, through the implemented callback interface, the dashboard
        // side can call this; each call builds a new fragment.
        fragmentTrendingProducts = new FragmentTrendingProducts();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentTrendingProducts, "fragmentTrendingProducts");
        fragmentTransaction.commit();
    }

    @Override
    public void openLatestDeals() {
        fragmentLatestDeals = new FragmentLatestDeals();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentLatestDeals, "fragmentLatestDeals");
        fragmentTransaction.commit();
    }

    @Override
    public void openShowcase() {
        fragmentShowcase = new FragmentShowcase();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentShowcase, "fragmentShowcase");
        fragmentTransaction.commit();
    }

    public void openCashback() {
        fragmentCashBack = new FragmentCashBack();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentCashBack, "fragmentCashBack");
        fragmentTransaction.commit();
    }

    public void openStores() {
        fragmentStores = new FragmentStores();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentStores, "fragmentStores");
        fragmentTransaction.commit();
    }

    public void openMyAccount() {
        fragmentMyAccount = new FragmentMyAccount();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentMyAccount, "fragmentMyAccount");
        fragmentTransaction.commit();
    }


    public void openAboutUs() {
        fragmentAboutUs = new FragmentAboutUs();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.adl_rootLayout, fragmentAboutUs, "fragmentAboutUs");
        fragmentTransaction.commit();
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs again after the restored state has been applied, so the drawer icon matches a
        // drawer that was open before recreation.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its icon and sizes for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the toggle claims the item, which happens for its navigation icon, the toggle's
        // answer is returned; otherwise the default handling applies.
        return mDrawerToggle.onOptionsItemSelected(item) ? mDrawerToggle.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Each section case opens its fragment when none has been created yet or when the last one
        // is not visible. If it is already showing, nothing is replaced and it is not reloaded.
        // Example: tapping Deals of Day twice opens it once, and the second tap only closes the
        // drawer.
        switch (view.getId()) {
            case R.id.sb_ll_home:
                if (fragmentDashBoard != null) {
                    if (!fragmentDashBoard.isVisible())
                        openDashboard();
                } else {
                    openDashboard();
                }
                break;

            case R.id.sb_ll_dod:
                if (fragmentDealsOfDay != null) {
                    if (!fragmentDealsOfDay.isVisible())
                        openDealsOfDay();
                } else {
                    openDealsOfDay();
                }
                break;

            case R.id.sb_ll_ld:
                if (fragmentLatestDeals != null) {
                    if (!fragmentLatestDeals.isVisible())
                        openLatestDeals();
                } else {
                    openLatestDeals();
                }
                break;

            case R.id.sb_ll_tp:
                if (fragmentTrendingProducts != null) {
                    if (!fragmentTrendingProducts.isVisible())
                        openTrendingProducts();
                } else {
                    openTrendingProducts();
                }
                break;

            case R.id.sb_ll_sp:
                if (fragmentShowcase != null) {
                    if (!fragmentShowcase.isVisible())
                        openShowcase();
                } else {
                    openShowcase();
                }
                break;

            case R.id.sb_ll_ma:
                if (fragmentMyAccount != null) {
                    if (!fragmentMyAccount.isVisible())
                        openMyAccount();
                } else {
                    openMyAccount();
                }
                break;

            case R.id.sb_ll_cb:
                if (fragmentCashBack != null) {
                    if (!fragmentCashBack.isVisible())
                        openCashback();
                } else {
                    openCashback();
                }
                break;

            case R.id.sb_ll_store:
                if (fragmentStores != null) {
                    if (!fragmentStores.isVisible())
                        openStores();
                } else {
                    openStores();
                }
                break;

            case R.id.sb_ll_about:
                if (fragmentAboutUs != null) {
                    if (!fragmentAboutUs.isVisible())
                        openAboutUs();
                } else {
                    openAboutUs();
                }
                break;

            case R.id.sb_ll_share:
                // Shares plain text containing the web store link through a chooser. If no app can
                // take it, a toast appears instead of a crash.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "DealHub.example Android App");

                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi, I'm using \"" + getString(R.string.app_name) + "\" for searching various deals & trending products , You can download app here: " + marketURL);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Select"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(context, "No app can handle this", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.sb_ll_rate:
                // Uses the same store-then-web fallback as the rate dialog but leaves the
                // APP_RATED flag unchanged and keeps the activity open.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURI)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
                }
                break;

        }
        // Runs after every case, including share and rate and any id without a case, so the drawer
        // always closes after a tap.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onDodItemClicked(String json_data) {
        // Passes the item's raw JSON under "data_json", unlike the notification path, which sends
        // "query" with an "isdeals" flag to the same screen.
        startActivity(new Intent(context, ActivityProductDetail.class).putExtra("data_json",json_data));
    }
}
