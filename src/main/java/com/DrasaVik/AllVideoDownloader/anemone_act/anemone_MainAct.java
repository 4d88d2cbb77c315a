/*
 * Runs the main browser screen, where each tab (an "album") is an inflated home layout or an
 * AlbumWebView. The tabs are kept in step across AlbumStack, the drawer strip albumContainer and
 * mainContent, which shows only the current one. Typed text, home buttons, share intents and URLs
 * handed over in preferences reach searchOrLoad, whose loadInCurrentAlbum swaps the current album
 * for a fresh web view. Web views call back through the AlbumCallback methods to switch, open and
 * close tabs and to drive the progress bar. onCreate starts ad loads and a products request whose
 * feed parseProducts sorts into static lists for the promo grid.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_AdScreen_new;
import com.DrasaVik.AllVideoDownloader.anemone_MyApplication;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumCallback;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumContainer;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumStack;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;
import com.DrasaVik.AllVideoDownloader.anemone_View.anemone_NewRelativeLayout;
import com.DrasaVik.AllVideoDownloader.anemone_View.anemone_SwitcherPanel;
import com.DrasaVik.AllVideoDownloader.anemone__NotificationReceiver;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database.anemone_AppDatabase;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_LoginWithFB;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_insta_story_saver_main;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;
import com.DrasaVik.AllVideoDownloader.database.DatabaseManager;
import com.DrasaVik.AllVideoDownloader.database.HistoryItem;
import com.DrasaVik.AllVideoDownloader.download.BlockedHosts;
import com.DrasaVik.AllVideoDownloader.download.MediaFetcher;
import com.DrasaVik.AllVideoDownloader.utils.ShareHelper;
import com.DrasaVik.AllVideoDownloader.util.ViewUtils;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class anemone_MainAct extends AppCompatActivity implements AlbumCallback, BlockedHosts {

    private Toolbar toolbar;
    private anemone_SwitcherPanel switcherPanel;
    private LinearLayout albumContainer;
    private DrawerLayout drawerLayout;
    /**
     * Web view of the current tab when it is one. showAlbum with a home layout leaves it
     * unchanged, so it can still point at a web view. Many handlers test it for null to decide
     * whether there is a page to act on.
     */
    private AlbumWebView currentWebView;
    private FloatingActionButton downloadButton;
    private ProgressBar progressBar;
    private BottomNavigationView bottomNavigation;
    private NavigationView navigationView;
    private HorizontalScrollView albumScroller;
    private EditText searchField;
    private FrameLayout mainContent;
    /**
     * Set by removeAlbum to the album it was last asked to remove.
     */
    AlbumContainer currentController;
    /**
     * Tab whose view sits in mainContent; it is null only until the first addAlbum in onCreate
     * runs showAlbum, and nothing here sets it back to null.
     */
    private AlbumContainer currentAlbum = null;
    /**
     * Short platform animation time in ms, read in onCreate. It is the delay before collapsing the
     * switcher panel, opening a requested window and capturing a tab cover, so those steps run
     * after the view change has been posted.
     */
    private int animTime = 0;
    /**
     * Typed null ViewGroup passed as the inflate root with attachToRoot false, so inflated home
     * layouts stay detached until code adds them to a parent.
     */
    private final ViewGroup nullContainer = null;
    /**
     * Size in pixels of the cover bitmap captured for each tab thumbnail, taken from the 144dp and
     * 108dp dimensions in onCreate.
     */
    private float defaultWidth;
    private float defaultHeight;
    /**
     * Cleared in onPause so the next onResume re-runs intent handling and the ShareHelper checks;
     * set true on creation.
     */
    private boolean isActive = true;
    private SharedPreferences prefs;
    /**
     * Menu layout of the most recently set up home page. setupHomeButtons rebinds it each time a
     * home layout is inflated, and the search, navigation, back and handover code hides or shows
     * it.
     */
    private LinearLayout homeMenuLayout;
    /**
     * Found at the end of onCreate; it is hidden whenever a page is opened from the search field,
     * a home button, navigation or a handed-over URL.
     */
    LinearLayout nativeAdContainer;
    /**
     * Value of the "value" preference, read on each Instagram-story button press before the
     * delayed task compares it with "true".
     */
    String storedValue;
    ActionBarDrawerToggle drawerToggle;
    private AlertDialog facebookHelpDialog = null;
    /**
     * currentTitle and currentUrl hold the current page's trimmed title and URL, refreshed at the
     * start of onOptionsItemSelected; the bookmark action stores them.
     */
    private String currentTitle;
    private boolean bookmarkAdded = false;
    private String currentUrl;
    int tabCount = 1;
    int defaultTab = 1;
    int columnCount = 1;
    int adTimeout = 200;
    /**
     * Flag given to each new home layout, chosen in onCreate from the start_tab preference.
     */
    private int startTab;
    ImageLoader imageLoader;
    /**
     * Uids of grid and other products collected by parseProducts, sorted there to put the static
     * product lists in ascending uid order.
     */
    ArrayList<Integer> gridProductIds = new ArrayList<>();
    JSONArray productsArray = null;
    ArrayList<Integer> otherProductIds = new ArrayList<>();

    /**
     * Request code for most permission requests. Its value 1 equals the literal code used in
     * onCreate, so onRequestPermissionsResult treats results of both kinds of request the same
     * way.
     */
    public static int permissionRequestCode = 0x01;
    /**
     * Base for promo icon URLs. onBindViewHolder appends a product's name to it unless the
     * promo.image.url system property supplies another base.
     */
    public static String imageBaseUrl = "http://ads-server.example/videoplayerads/image/";
    /**
     * Products feed; the promo.products.url system property can replace it, and it is fetched in
     * onCreate only when a network is connected.
     */
    public static String productsUrl = "http://ads-server.example/videoplayerads/get_all_products.php";
    /**
     * Three parallel lists that showProductGrid clears and refills together from gridProducts, so
     * one index gives one product's file name, app name and store URL. The grid adapter and view
     * holder read them by adapter position.
     */
    public static ArrayList<String> productNames = new ArrayList<>();
    public static ArrayList<String> productAppNames = new ArrayList<>();
    public static ArrayList<String> productUrls = new ArrayList<>();
    /**
     * Grid products (icontype 1) and other products in ascending uid order, built by parseProducts
     * from the raw lists, which are filled in feed order. They are static, so they outlive this
     * activity instance.
     */
    public static ArrayList<HashMap<String, String>> gridProducts = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> gridProductsRaw = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> otherProductsRaw = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> otherProducts = new ArrayList<>();
    /**
     * Set by parseProducts when a non-grid product has uid 100; this class never clears it.
     */
    public static boolean specialProductFound = false;

    /**
     * Sets up the window, permissions, daily alarm, views and listeners, then opens the first tab
     * and handles the launch intent. After that it starts ad loading, the image loader and the
     * products request. Order matters: the first album must exist before handleIntent, and
     * nativeAdContainer is bound last, before any listener can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Pan mode shifts the window to keep the focused search field above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_main);

        // On Android 6.0 and later, storage access is requested at runtime with code 1; if the
        // first permission is denied, onRequestPermissionsResult closes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }

        // The day of month is written to the application only when it differs from the stored one,
        // so a new day is recorded on the first launch that sees it.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (anemone_MyApplication.getToday() != today) {
            anemone_MyApplication.setToday(today);
        }


        // Builds today's 21:00:00 as the first trigger of a daily repeating wake-up alarm that
        // broadcasts to the notification receiver.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Past 21:00 the first reminder is tomorrow's, so an alarm set in the past does not ring at once.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
        // so AlarmManager replaces the earlier alarm rather than adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, anemone__NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

        defaultWidth = getResources().getDimensionPixelSize(R.dimen.layout_width_144dp);
        defaultHeight = getResources().getDimensionPixelSize(R.dimen.layout_height_108dp);

        isActive = true;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        mainContent = (FrameLayout) findViewById(R.id.main_content);
        downloadButton = (FloatingActionButton) findViewById(R.id.fab_download);
        // The download button stays hidden until a page is opened; the search, home-button, share
        // and handover paths show it.
        downloadButton.setVisibility(View.GONE);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation_bottom);
        // Turns off the bottom bar's shifting mode before the home item is marked selected.
        disableShiftMode(bottomNavigation);
        bottomNavigation.setSelectedItemId(R.id.action_nav_home);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View navigationHeader = navigationView.getHeaderView(0);
        albumScroller = (HorizontalScrollView) navigationHeader.findViewById(R.id.switcher_scroller);
        albumContainer = (LinearLayout) navigationHeader.findViewById(R.id.switcher_container);
        progressBar = (ProgressBar) findViewById(R.id.main_progress_bar);
        animTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        switcherPanel = (anemone_SwitcherPanel) findViewById(R.id.switcher_panel);
        final ViewTreeObserver observer = switcherPanel.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                switcherPanel.getRootView().getHeight();
                switcherPanel.getHeight();
            }
        });


        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        searchField = (EditText) this.findViewById(R.id.SearchText);
        // Selecting all text on focus lets a new query replace the shown URL in one step.
        searchField.setSelectAllOnFocus(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Both description strings are the app name. syncState here and again in onPostCreate
        // keeps the toggle icon in line with the drawer state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();



        toolbar.inflateMenu(R.menu.menu_main);


        // currentAlbum is still null here, so currentWebView starts null. Handlers that test it
        // treat the app as having no page until one is loaded.
        currentWebView = (AlbumWebView) currentAlbum;

        // Maps start_tab "0", "1", "2" and "3" to flags 258, 260, 261 and 256; a missing
        // preference reads as "0", and any other value gives 257. For example, "2" gives 261 and
        // "5" gives 257.
        if(prefs.getString("start_tab","0").equals("0")){
            startTab =258;
        }else if(prefs.getString("start_tab","0").equals("1")){
            startTab =260;
        }else if(prefs.getString("start_tab","0").equals("2")){
            startTab =261;
        }else if(prefs.getString("start_tab","0").equals("3")){
            startTab =256;
        }else {
            startTab =257;
        }




        setSupportActionBar(toolbar);

        // The first tab must exist before handleIntent, because loadInCurrentAlbum does nothing
        // while currentAlbum is null.
        addAlbum(startTab);

        handleIntent(getIntent());




        // Returns false for keys other than an Enter key-down and end-call, so the field handles
        // them itself. Only those keys, with a storage permission granted, run the search.
        searchField.setOnKeyListener(new View.OnKeyListener() {
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        || (keyCode != KeyEvent.KEYCODE_ENDCALL && (event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN))) {
                    ActivityCompat.requestPermissions(anemone_MainAct.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                    return false;
                }


                // The keyboard is hidden through the focused view's window token; a new unattached
                // View is used when nothing has focus.
                final String searchTerm = searchField.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view == null) {
                    view = new View(anemone_MainAct.this);
                }
                //hide keyboard and perform search
                assert imm != null;
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                searchOrLoad(searchTerm);
                downloadButton.setVisibility(View.VISIBLE);
                // After loading, the download button shows and the native ad and home menu hide,
                // since a page now fills the tab.
                nativeAdContainer.setVisibility(View.GONE);
                if (homeMenuLayout != null) {
                    homeMenuLayout.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Each handled item returns true so the bar marks it selected; unknown items return false.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_nav_home:

                        // The search hint is refreshed from the "savetext" entry of the
                        // "savesearchengine" preferences before the home page is rebuilt.
                        String searchEnginee = getSharedPreferences("savesearchengine", MODE_PRIVATE).getString("savetext", null);
                        if (searchField != null && searchEnginee != null) {
                            setSearchHint(searchEnginee);
                        }
                        // Home is rebuilt only when a web view exists; the new layout gets
                        // startTab as its flag.
                        if (currentWebView != null) {
                            currentWebView.clearCache(true);
                            currentWebView.clearHistory();
                            final anemone_NewRelativeLayout currentRl = (anemone_NewRelativeLayout) getLayoutInflater().inflate(R.layout.anemone__main_home, nullContainer, false);
                            currentRl.setBrowserController(anemone_MainAct.this);
                            currentRl.setFlag(startTab);
                            currentRl.setAlbumTitle(getString(R.string.app_name));
                            if (currentRl != null && currentRl != currentAlbum) {
                                if (currentAlbum != null) {
                                    // searchOrLoad("") first swaps in a fresh, empty web view as
                                    // currentAlbum and currentWebView and puts it in mainContent.
                                    // removeViews(0, 1) then drops that view, and the new home
                                    // layout takes index 0. The same steps appear in the back item
                                    // and in onBackPressed.
                                    searchOrLoad("");
                                    currentAlbum.deselect();
                                    downloadButton.setVisibility(View.GONE);
                                    // Only the first child is removed, so the home layout takes
                                    // exactly the slot the fresh web view held.
                                    mainContent.removeViews(0, 1);
                                    try {
                                        mainContent.addView(currentRl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mainContent.removeAllViews();
                                    mainContent.addView(currentRl);
                                }
                                // currentAlbum here is the web view created by searchOrLoad(""),
                                // so that tab's thumbnail is the one selected and scrolled to.
                                currentAlbum.select();
                                albumScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                                updateOmnibox();
                                new Handler().postDelayed(new Runnable() {
                                    public final void run() {
                                        switcherPanel.collapse();
                                    }
                                }, animTime);
                            }
                            switcherPanel.collapse();
                            // Rebinds homeMenuLayout and the home buttons to the new layout, so
                            // later visibility changes reach the visible menu.
                            setupHomeButtons(currentRl);
                        }


                        break;
                    case R.id.action_nav_tab: {

                        String searchEngine = getSharedPreferences("savesearchengine", MODE_PRIVATE).getString("savetext", null);
                        if (searchField != null && searchEngine != null) {
                            setSearchHint(searchEngine);
                        }

                        // Adds a home tab at the end of the strip and shows it, as the options
                        // menu's new-tab item does.
                        addAlbum(startTab);
                        Toast.makeText(anemone_MainAct.this, "New Tab Added...", Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case R.id.action_nav_back:
                        if (currentWebView != null) {
                            if (homeMenuLayout != null) {
                                homeMenuLayout.setVisibility(View.GONE);
                                nativeAdContainer.setVisibility(View.GONE);
                            }


                            // Steps the page back when it has history. With no history and the
                            // home menu hidden, it rebuilds home with the fixed flag 258, where
                            // onBackPressed uses startTab. With the menu already showing, it does
                            // nothing more.
                            if (currentWebView.canGoBack()) {
                                currentWebView.goBack();
                                if (homeMenuLayout != null) {
                                    homeMenuLayout.setVisibility(View.GONE);
                                    nativeAdContainer.setVisibility(View.GONE);
                                }
                            } else {
                                if (homeMenuLayout.getVisibility() == View.GONE) {
                                    currentWebView.clearCache(true);
                                    currentWebView.clearHistory();
                                    final anemone_NewRelativeLayout currentRl = (anemone_NewRelativeLayout) getLayoutInflater().inflate(R.layout.anemone__main_home, nullContainer, false);
                                    currentRl.setBrowserController(anemone_MainAct.this);
                                    currentRl.setFlag(258);
                                    currentRl.setAlbumTitle(getString(R.string.app_name));
                                    if (currentRl != null && currentRl != currentAlbum) {
                                        if (currentAlbum != null) {
                                            currentAlbum.deselect();
                                            searchOrLoad("");
                                            downloadButton.setVisibility(View.GONE);
                                            mainContent.removeViews(0, 1);
                                            try {
                                                mainContent.addView(currentRl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            mainContent.removeAllViews();
                                            mainContent.addView(currentRl);
                                        }
                                        currentAlbum.select();
                                        albumScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                                        updateOmnibox();
                                        new Handler().postDelayed(new Runnable() {
                                            public final void run() {
                                                switcherPanel.collapse();
                                            }
                                        }, animTime);
                                    }
                                    switcherPanel.collapse();
                                    setupHomeButtons(currentRl);
                                }
                            }
                        }
                        break;
                    case R.id.action_nav_forward:
                        if (currentWebView != null) {
                            if (homeMenuLayout != null) {
                                homeMenuLayout.setVisibility(View.GONE);
                                nativeAdContainer.setVisibility(View.GONE);
                            }
                            // Forward moves the page on if it can; otherwise the home menu shows
                            // again while the native ad stays hidden.
                            if (currentWebView.canGoForward()) {
                                currentWebView.goForward();
                            } else {
                                homeMenuLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.action_nav_download_manager: {
                        // Opens the download manager if either storage permission is granted; the
                        // permission request runs whichever way the check goes.
                        if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent myIntent = new Intent(anemone_MainAct.this, anemone_DownloadManagerAct.class);
                            anemone_MainAct.this.startActivity(myIntent);
                        }
                        ActivityCompat.requestPermissions(anemone_MainAct.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                    break;
                    default:
                        return false;
                }
                return true;
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (currentWebView != null) {

                    // Needs a web view whose URL has a host. The three Facebook hosts get a help
                    // dialog instead of a fetch. Every other host goes to MediaFetcher, with this
                    // activity as both the context and the BlockedHosts argument.
                    if (Uri.parse(currentWebView.getUrl()).getHost() != null) {
                        if (Uri.parse(currentWebView.getUrl()).getHost().equals("m.facebook.com") || Uri.parse(currentWebView.getUrl()).getHost().equals("www.facebook.com") || Uri.parse(currentWebView.getUrl()).getHost().equals("facebook.com")) {

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(anemone_MainAct.this);
                            LayoutInflater dialogInflater = (LayoutInflater) anemone_MainAct.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            @SuppressLint("InflateParams") View dialogContent = dialogInflater.inflate(R.layout.anemone_fb_video_download_use, null);

                            dialogBuilder.setPositiveButton("Ok", new DismissDialogListener(anemone_MainAct.this));
                            dialogBuilder.setNegativeButton("Cancel", new DismissDialogListenerSecond(anemone_MainAct.this));
                            dialogBuilder.setView(dialogContent);
                            dialogBuilder.setCancelable(true);
                            facebookHelpDialog = dialogBuilder.create();
                            facebookHelpDialog.show();
                        } else {
                            MediaFetcher.startFetch(anemone_MainAct.this, currentWebView.getUrl(), anemone_MainAct.this);

                        }
                    } else {
                        Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                }

            }
        });
        // An interstitial is loaded up front; onResume may later call AdHelper.showInterstitial.
        AdHelper.loadInterstitial(anemone_MainAct.this);

        // The ad unit id comes from R.string.native_ad, and NativeAdLoadedListener receives the
        // loaded unified native ad.
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(anemone_MainAct.this, getResources().getString(R.string.native_ad));
        adLoaderBuilder.forUnifiedNativeAd(new NativeAdLoadedListener(anemone_MainAct.this));

        adLoaderBuilder.withAdListener(new ClickAdListener(anemone_MainAct.this));


        // Video ads in the native slot start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoaderBuilder.withNativeAdOptions(adOptions);

        AdLoader adLoader = adLoaderBuilder.withAdListener(new EmptyAdListener(anemone_MainAct.this))
                .build();

        // Request the ad.
        adLoader.loadAd(new AdRequest.Builder().build());


        // The screen size is stored in AdHelper before any product grid is built. AdViewHolder
        // sizes its card and icon from screenWidth, and populateNativeAdView reads screenHeight.
        DisplayMetrics _displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(_displayMetrics);
        AdHelper.screenWidth = _displayMetrics.widthPixels;
        AdHelper.screenHeight = _displayMetrics.heightPixels;


        // Static handler bound to this activity through FinishMessageCallback; each onCreate
        // replaces it.
        handler = new Handler(new FinishMessageCallback(anemone_MainAct.this));
        // The ImageLoader singleton is set up with the default configuration before the grid can
        // ask it for icons.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(anemone_MainAct.this));


        // The app icon is shown while loading, on failure and for an empty URI, and images are
        // cached in memory and on disk. The result is shared statically as displayOptions for
        // onBindViewHolder.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageForEmptyUri(R.drawable.appicon); // resource or drawable
        optionsBuilder.showImageOnFail(R.drawable.appicon); // resource or drawable
        optionsBuilder.showImageOnLoading(R.drawable.appicon); // resource or drawable
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        displayOptions = optionsBuilder.build();

        // The "more" section starts hidden.
        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.more);
        moreLayout.setVisibility(View.GONE);

        // The products request is sent only with a connected network. SearchCallback receives the
        // response text and ErrorCallback any failure, each holding this activity.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // When the promo.products.url system property is set, it replaces productsUrl.
            String url = System.getProperty("promo.products.url", productsUrl);
            StringRequest jsonObjReq = new StringRequest(url, new SearchCallback(anemone_MainAct.this), new ErrorCallback(anemone_MainAct.this));
            Volley.newRequestQueue(anemone_MainAct.this).add(jsonObjReq);

        }


       // Bound last in onCreate. The listeners that hide it run only after later user input or in
       // onResume, by which time it is set.
       nativeAdContainer = (LinearLayout) this.findViewById(R.id.native_ad);

    }



    /**
     * View holder for one promo grid cell; it sizes the card and icon from the screen width and
     * opens the product's store URL on click.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        ImageView thumbnail;
        TextView appNameText;
        CardView card;

        public AdViewHolder(View itemView) {
            super(itemView);


            itemView.setOnClickListener(this);
            this.thumbnail = ((ImageView) itemView.findViewById(R.id.android_gridview_image_ads));
            this.appNameText = ((TextView) itemView.findViewById(R.id.appname_gridview_ads));
            this.card = ((CardView) itemView.findViewById(R.id.card_view_ads_item));


            // The card is a square of screenWidth / 3.5 pixels and the icon a square of
            // screenWidth / 6. On a 1080 px wide screen that is 308 px, since 308.57 is truncated
            // by the int cast, and 180 px.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.card.getLayoutParams();

            layoutParams.width = (int)(AdHelper.screenWidth / 3.5);
            layoutParams.height= (int)(AdHelper.screenWidth / 3.5);


            LinearLayout.LayoutParams imgView = (LinearLayout.LayoutParams) this.thumbnail.getLayoutParams();
            imgView.width = AdHelper.screenWidth / 6;
            imgView.height= AdHelper.screenWidth / 6;
        }



        //handles the row being being clicked
        @Override
        public void onClick(View view) {

            // The adapter position indexes productUrls, which showProductGrid fills in the same
            // order as productNames, the list that sets the item count.
            final int itemPosition = getAdapterPosition();

            final String item = productUrls.get(itemPosition);


            Uri appStoreUri = Uri.parse(String.valueOf(item));
            Intent browser = new Intent(Intent.ACTION_VIEW, appStoreUri);
            // NEW_DOCUMENT with MULTIPLE_TASK opens the link in a new task each time, and
            // NO_HISTORY keeps the opened screen out of history once the user leaves it.
            browser.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(browser);
            } catch (ActivityNotFoundException ex) {
                // fall back to a plain view intent without the extra flags
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(item))));
                } catch (ActivityNotFoundException ex2) {
                    // When no app can handle even the plain intent, a short toast reports it
                    // instead of letting the exception escape.
                    Toast.makeText(anemone_MainAct.this, "No application found to open this link.", Toast.LENGTH_SHORT).show();
                }

            }



        }

    }


    /**
     * Adapter over the product name list. The count comes from the list given to the constructor,
     * while binding reads the static parallel lists by position.
     */
    public class AdGridAdapter extends RecyclerView.Adapter {

        ArrayList<String> names = new ArrayList<>();
        private Context context;

        //Constructor of the class


        public AdGridAdapter(Context context, ArrayList<String> names) {
            this.context = context;
            this.names = names;
        }

        //get total number of cells
        @Override
        public int getItemCount() {
            return names.size();
        }

        //called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
        //an item
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


            //get layout from anemone_old_gridview_item_ads.xml
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.anemone_old_gridview_item_ads, null);


            //pass the view to View Holder
            AdViewHolder holder = new AdViewHolder(v);
            return holder;
        }

        //it is called by RecyclerView to display the data at the specified position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            //cast holder to VHolder and set data
            AdViewHolder holder = (AdViewHolder) viewHolder;
            // Position i indexes both productAppNames and productNames. This lines up because
            // showProductGrid fills them together and passes productNames as this adapter's list.
            holder.appNameText.setText(productAppNames.get(i));

            try {

                // The icon URL is the base, from the promo.image.url property or imageBaseUrl,
                // followed by the product's name, loaded with the shared displayOptions. Any
                // exception from starting the load is printed, and the cell keeps its text.
                ImageLoader.getInstance().displayImage(System.getProperty("promo.image.url", imageBaseUrl) + productNames.get(i), holder.thumbnail, displayOptions, new AdGridImageListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * handler and displayOptions are static, so they belong to the class and are reassigned by
     * each onCreate.
     */
    public static Handler handler;
    public static DisplayImageOptions displayOptions;

    /**
     * Returns true when the package manager knows the package; a missing package throws
     * NameNotFoundException, which maps to false.
     */
    final boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Clears the three parallel lists, so a repeat call does not append, then copies appname, name
     * and url from each gridProducts entry. It then binds a three-column grid over productNames.
     * Any exception is printed and stops the setup.
     */
    final void showProductGrid() {
        productAppNames.clear();
        productNames.clear();
        productUrls.clear();
        int index = 0;
        try {
            for (; index < gridProducts.size(); index++) {
                productAppNames.add(gridProducts.get(index).get("appname"));
                productNames.add(gridProducts.get(index).get("name"));
                productUrls.add(gridProducts.get(index).get("url"));
            }
            // GridLayoutManager with span 3 lays the products out three per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            RecyclerView adGrid = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            adGrid.setNestedScrollingEnabled(false);
            adGrid.setHasFixedSize(true);
            adGrid.setLayoutManager(gridLayoutManager);
            adGrid.setAdapter(new AdGridAdapter(this, productNames));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the current album, home layout or web view, with a fresh AlbumWebView in the same
     * strip slot and AlbumStack position, makes it current and loads url. Both branches run the
     * same steps. With no current album nothing happens, and any other album type only gets an
     * error toast.
     */
    private void loadInCurrentAlbum(final String url) {
        if (currentAlbum != null) {
            if (currentAlbum instanceof AlbumWebView) {
                currentWebView = new AlbumWebView(anemone_MainAct.this, anemone_MainAct.this);
                currentWebView.setBrowserController(anemone_MainAct.this);
                // Every web view made here gets flag 258, while openNewAlbum uses 259 and home
                // layouts take startTab.
                currentWebView.setFlag(258);
                currentWebView.setAlbumTitle(getString(R.string.album_untitled));
                ViewUtils.setupWebView(anemone_MainAct.this, currentWebView);
                // The old album's strip index is read before its view is removed, so the new
                // thumbnail goes back into the same slot.
                int position = albumContainer.indexOfChild(currentAlbum.getAlbumView());
                currentAlbum.deselect();
                anemone_MainAct.this.albumContainer.removeView(currentAlbum.getAlbumView());
                anemone_MainAct.this.mainContent.removeAllViews();
                anemone_MainAct.this.albumContainer.addView(currentWebView.getAlbumView(), position, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                anemone_MainAct.this.mainContent.addView(currentWebView);
                // AlbumStack.set puts the new web view at the same index, keeping the stack and
                // strip aligned.
                AlbumStack.set(currentWebView, position);
                currentAlbum = currentWebView;
                currentAlbum.select();
                ((AlbumWebView) currentAlbum).loadUrl(url);
                // After loadUrl, the field shows the URL as the web view's getUrl reports it.
                searchField.setText(currentWebView.getUrl());
                updateOmnibox();
            } else if (currentAlbum instanceof anemone_NewRelativeLayout) {
                currentWebView = new AlbumWebView(anemone_MainAct.this, anemone_MainAct.this);
                currentWebView.setBrowserController(anemone_MainAct.this);
                currentWebView.setFlag(258);
                currentWebView.setAlbumTitle(getString(R.string.album_untitled));
                ViewUtils.setupWebView(anemone_MainAct.this, currentWebView);
                int position = albumContainer.indexOfChild(currentAlbum.getAlbumView());
                currentAlbum.deselect();
                anemone_MainAct.this.albumContainer.removeView(currentAlbum.getAlbumView());
                anemone_MainAct.this.mainContent.removeAllViews();
                anemone_MainAct.this.albumContainer.addView(currentWebView.getAlbumView(), position, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                anemone_MainAct.this.mainContent.addView(currentWebView);
                AlbumStack.set(currentWebView, position);
                currentAlbum = currentWebView;
                currentAlbum.select();
                ((AlbumWebView) currentAlbum).loadUrl(url);
                searchField.setText(currentWebView.getUrl());
                updateOmnibox();

            } else {
                Toast.makeText(this, getString(R.string.toast_load_error), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * First refreshes currentWebView, currentTitle and currentUrl from the current album when it
     * is a web view; with a home layout current they keep earlier values. A null title or URL
     * makes trim throw, which is caught and stops the refresh at that field.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (currentAlbum != null && currentAlbum instanceof anemone_NewRelativeLayout) {
        } else {
            if (currentAlbum != null && currentAlbum instanceof AlbumWebView) {
                currentWebView = (AlbumWebView) currentAlbum;

                try {

                    currentTitle = currentWebView.getTitle().trim();
                    currentUrl = currentWebView.getUrl().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Handle drawer toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle options menu item selection
        switch (item.getItemId()) {
            // Toggles a bookmark for currentUrl in "customvideodownload" preferences: one boolean
            // key per URL plus an "@#@#"-joined URL list. The matching title list lives in
            // "customvideodownloadd".
            case R.id.menu_bookmark: {


                if (currentWebView != null && currentWebView.getUrl() != null) {



                    String url = currentUrl;
                    SharedPreferences favoritePrefs = getSharedPreferences("customvideodownload", MODE_PRIVATE);
                    SharedPreferences.Editor editor = favoritePrefs.edit();

                    if (favoritePrefs.getBoolean(url, false)) {
                        editor.remove(url).apply();
                        bookmarkAdded = false;
                        // The url and the title at its position leave the two lists, which are paired by position.
                        List<String> urls = new ArrayList<>(Arrays.asList(favoritePrefs.getString("uuurl", "").split("@#@#", -1)));
                        SharedPreferences titlePrefs = getSharedPreferences("customvideodownloadd", MODE_PRIVATE);
                        List<String> titles = new ArrayList<>(Arrays.asList(titlePrefs.getString("tttitle", "").split("@#@#", -1)));
                        // Adding appends "@#@#" plus the URL to a string that starts empty, so the
                        // split list begins with an empty entry and real bookmarks start at index
                        // 1. For example, "@#@#a@#@#b" splits into "", "a", "b"; removing "b"
                        // finds index 2 and leaves "", "a", which joins back to "@#@#a".
                        int index = urls.indexOf(url);
                        if (index > 0 && index < titles.size()) {
                            urls.remove(index);
                            titles.remove(index);
                        }
                        // The joined URL list is staged on the same editor and written by the
                        // editor.apply below, together with the key removal.
                        editor.putString("uuurl", TextUtils.join("@#@#", urls));
                        titlePrefs.edit().putString("tttitle", TextUtils.join("@#@#", titles)).apply();
                    } else {
                        // Adding marks the URL key true and appends to the URL list. bookmarkAdded
                        // then triggers appending the title, so it lands at the same position as
                        // the URL.
                        editor.putBoolean(url, true);
                        String data = favoritePrefs.getString("uuurl", "");
                        if (data == null) {
                        } else {
                            if (url != null && data != null) {
                                data = data + "@#@#" + url;
                                editor.putString("uuurl", data);
                                bookmarkAdded = true;
                            }
                        }
                    }
                    editor.apply();


                    // The title side is written only when a URL was added, not on removal.
                    if (bookmarkAdded) {

                        String title = currentTitle;
                        SharedPreferences favoritePrefs_1 = getSharedPreferences("customvideodownloadd", MODE_PRIVATE);
                        SharedPreferences.Editor editor_1 = favoritePrefs_1.edit();

                        editor_1.putBoolean(title, true);
                        String data = favoritePrefs_1.getString("tttitle", "");
                        if (data == null) {
                        } else {
                            if (title != null && data != null) {
                                data = data + "@#@#" + title;
                                editor_1.putString("tttitle", data);
                            }
                        }
                        editor_1.apply();


                    }
                    SharedPreferences favoritePrefs_3 = getSharedPreferences("customvideodownload", MODE_PRIVATE);
                    // apply updates the in-memory preferences at once, so this read already sees
                    // the new state and picks the matching toast.
                    if (favoritePrefs_3.getBoolean(currentUrl, false)) {
                        Toast.makeText(anemone_MainAct.this, "URL Bookmarked", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(anemone_MainAct.this, "URL Bookmark Removed", Toast.LENGTH_LONG).show();
                    }


                } else {
                    Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                }
                return true;
            }
            case R.id.menu_bookmarks:
                // Opens bookmarks if either storage permission is granted, and requests
                // permissions whichever way the check goes. History, the download manager, the
                // Dailymotion item and most home buttons follow the same pattern.
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent myIntenttt = new Intent(anemone_MainAct.this, anemone_BookmarkAct.class);
                    anemone_MainAct.this.startActivity(myIntenttt);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return true;
            case R.id.menu_new_tab: {
                String searchEngine = getSharedPreferences("savesearchengine", MODE_PRIVATE).getString("savetext", null);
                if (searchField != null && searchEngine != null) {
                    setSearchHint(searchEngine);
                }
                addAlbum(startTab);
                Toast.makeText(anemone_MainAct.this, "New Tab Added...", Toast.LENGTH_SHORT).show();
            }
            return true;
            case R.id.menu_setting: {
                Intent callPrefsIntent = new Intent(anemone_MainAct.this, anemone_SettingAct.class);
                anemone_MainAct.this.startActivity(callPrefsIntent);
            }
            return true;


            case R.id.menu_copy_link:
                // Copies the current web view's URL to the clipboard when a web view exists.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (currentWebView != null) {
                    clipboard.setText(currentWebView.getUrl());
                    Toast.makeText(anemone_MainAct.this, "Copy In To URL Link", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.menu_history:
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent myIntentt = new Intent(anemone_MainAct.this, anemone_HistoryAct.class);
                    anemone_MainAct.this.startActivity(myIntentt);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return true;
            case R.id.menu_download_manager:
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(anemone_MainAct.this, anemone_DownloadManagerAct.class);
                    anemone_MainAct.this.startActivity(intent);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                return true;
            case R.id.menu_share_link:

                if (currentWebView != null) {


                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Searching URL");
                        i.putExtra(Intent.EXTRA_TEXT, currentWebView.getUrl());
                        // A failure building or starting the share chooser is swallowed.
                        startActivity(Intent.createChooser(i, "Share URL !!!"));
                    } catch (Exception ignored) {

                    }


                } else {
                    Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.menu_unhide:
                // Sets "changepass" to false in "MyPrefsFile" with a synchronous commit before
                // starting the passcode screen.
                final SharedPreferences passcodePrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor passcodeEditor = passcodePrefs.edit();
                passcodeEditor.putBoolean("changepass", false);
                passcodeEditor.commit();
                Intent passcodeIntent = new Intent(anemone_MainAct.this, anemone_PasscodeAct.class);
                startActivity(passcodeIntent);
                return true;

            case R.id.menu_reload:
                // Action taken when user presses the refresh button.
                if (currentWebView != null) {
                    if (currentWebView.getUrl() != null) {
                        if (currentAlbum == null) {
                            Toast.makeText(this, "Can't Refresh This Page", Toast.LENGTH_SHORT).show();
                        } else if (currentAlbum instanceof AlbumWebView) {
                            currentWebView = (AlbumWebView) currentAlbum;
                            // The reload item toggles: it reloads a page that finished loading and
                            // stops one still loading.
                            if (currentWebView.isLoadFinished()) {
                                currentWebView.reload();
                            } else {
                                currentWebView.stopLoading();
                            }
                        } else {
                            Toast.makeText(this, "Can't Refresh This Page", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(anemone_MainAct.this, "Please Search Any URL", Toast.LENGTH_LONG).show();
                }
                return true;

            case R.id.menu_dailymotion_video: {
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent callPrefsIntent = new Intent(anemone_MainAct.this, anemone_DailyMotionAct.class);
                    anemone_MainAct.this.startActivity(callPrefsIntent);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);


            }
            return true;
            case R.id.menu_how_downloads: {
                Intent intent = new Intent(anemone_MainAct.this, anemone_HowToVideoDownloadAct.class);
                anemone_MainAct.this.startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Inflates a home layout with the given flag, appends it to AlbumStack and the strip, shows it
     * with animation and binds its buttons. It is synchronized on this activity, like the other
     * album-changing methods.
     */
    private synchronized void addAlbum(int flag) {
        final anemone_NewRelativeLayout currentRl = (anemone_NewRelativeLayout) getLayoutInflater().inflate(R.layout.anemone__main_home, nullContainer, false);
        currentRl.setBrowserController(this);
        currentRl.setFlag(flag);
        currentRl.setAlbumTitle(getString(R.string.app_name));
        View albumView = currentRl.getAlbumView();
        AlbumStack.add(currentRl);
        // The thumbnail goes at the end of the strip, matching its append to AlbumStack.
        albumContainer.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // showAlbum makes this the current album before setupHomeButtons rebinds homeMenuLayout to
        // it.
        showAlbum(currentRl, true);
        setupHomeButtons(currentRl);
    }


    /**
     * Binds homeMenuLayout and the home page's buttons. Some buttons load a site in the current
     * tab through searchOrLoad and others start activities, most gated on a storage permission;
     * the share button needs none.
     */
    private void setupHomeButtons(anemone_NewRelativeLayout currentRl) {
        homeMenuLayout = (LinearLayout) currentRl.findViewById(R.id.layout_home_menu);
        Button linearFacebook = (Button) currentRl.findViewById(R.id.linear_facebook);
        Button linearInstagram = (Button) currentRl.findViewById(R.id.linear_instagram);
        Button linearInstagramStory = (Button) currentRl.findViewById(R.id.linear_instagram_story);
        Button linearWhatsApp = (Button) currentRl.findViewById(R.id.linear_whtsapp);
        Button linearTwitter = (Button) currentRl.findViewById(R.id.linear_twitter);
        Button linearDailymotion = (Button) currentRl.findViewById(R.id.linear_dailymotion);
        Button linearVimeo = (Button) currentRl.findViewById(R.id.linear_vimeo);
        Button linearDownload = (Button) currentRl.findViewById(R.id.linear_download);
        Button linearSetting = (Button) currentRl.findViewById(R.id.linear_setting);
        Button linearShare = (Button) currentRl.findViewById(R.id.linear_share);
        Button linearHowToDownlaod = (Button) currentRl.findViewById(R.id.linear_howtodownlolad);


        linearFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a permission granted, the site loads and the UI switches to page mode; a
                // permission request follows either way.
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    searchOrLoad("http://facebook.com");
                    downloadButton.setVisibility(View.VISIBLE);
                    homeMenuLayout.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getApplicationContext(), anemone_insta_vid_down_main.class);
                    startActivity(intent);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearInstagramStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current time minus 999999999 ms to deleteOlderThan on the story
                // database, then reads the "value" preference that the delayed task tests.
                anemone_AppDatabase.getInstance(anemone_MainAct.this).dataDao().deleteOlderThan(System.currentTimeMillis() - 999999999L);
                storedValue = AppUtils.getPreference(anemone_MainAct.this, "value");
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // After 1500 ms, a "value" other than "true" opens the login screen. Otherwise
                    // the stored cookie, csrf, userid and sessionid preferences go to StoryFetcher
                    // before the story screen opens. Without a granted permission, only the
                    // permission request runs.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!storedValue.equals("true")) {
                                anemone_MainAct.this.startActivity(new Intent(getApplicationContext(), anemone_LoginWithFB.class));
                            } else {
                                StoryFetcher.setCookie(AppUtils.getPreference(anemone_MainAct.this, "cooki"));
                                StoryFetcher.setCsrfToken(AppUtils.getPreference(anemone_MainAct.this, "csrf"), null);
                                StoryFetcher.setUserId(AppUtils.getPreference(anemone_MainAct.this, "userid"));
                                StoryFetcher.setSessionId(AppUtils.getPreference(anemone_MainAct.this, "sessionid"));
                                anemone_MainAct.this.startActivity(new Intent(anemone_MainAct.this, anemone_insta_story_saver_main.class));
                            }
                        }

                    }, 1500);
                } else {
                    ActivityCompat.requestPermissions(anemone_MainAct.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            }
        });

        linearWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(anemone_MainAct.this, anemone_WhtsappStatusAct.class);
                    anemone_MainAct.this.startActivity(intent);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    searchOrLoad("https://twitter.com");

                    downloadButton.setVisibility(View.VISIBLE);
                    homeMenuLayout.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);


            }

        });

        linearDailymotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent myIntentt = new Intent(anemone_MainAct.this, anemone_DailyMotionAct.class);
                    anemone_MainAct.this.startActivity(myIntentt);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearVimeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    searchOrLoad("http://vimeo.com");
                    downloadButton.setVisibility(View.VISIBLE);
                    homeMenuLayout.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent myIntenttt = new Intent(anemone_MainAct.this, anemone_DownloadManagerAct.class);
                    anemone_MainAct.this.startActivity(myIntenttt);
                }

                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(anemone_MainAct.this, anemone_SettingAct.class);
                    anemone_MainAct.this.startActivity(intent);
                }
                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });

        linearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name));
                    // The shared text ends with the store page address built from
                    // getPackageName().
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            "\nLet me recommend you this application using this app you can download latest all videos \n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    anemone_MainAct.this.startActivity(Intent.createChooser(sendIntent,
                            "choose one"));
                } catch (Exception e) {
                }
            }

        });

        linearHowToDownlaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(anemone_MainAct.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(anemone_MainAct.this, anemone_HowToVideoDownloadAct.class);
                    anemone_MainAct.this.startActivity(intent);
                }

                ActivityCompat.requestPermissions(anemone_MainAct.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        });
    }


    /**
     * Opens a new web-view tab with flag 259, either for a page's window request or directly. With
     * a current web view and a message, the tab goes right after the current one in both
     * AlbumStack and the strip. Example: with the current tab at index 1 of 3, the new tab takes
     * index 2 and the old index 2 moves to 3.
     */
    private synchronized void openNewAlbum(String title, final Message message) {

        currentWebView = new AlbumWebView(this, this);
        currentWebView.setBrowserController(this);
        currentWebView.setFlag(259);
        currentWebView.setAlbumTitle(title);
        ViewUtils.setupWebView(this, currentWebView);
        View albumView = currentWebView.getAlbumView();
        // A call without a message, or one made while the current album is not a web view, appends
        // the tab at the end.
        if (currentAlbum == null || !(currentAlbum instanceof AlbumWebView) || message == null) {
            AlbumStack.add(currentWebView);
            albumContainer.addView(albumView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // The same index is used for the stack and the strip, so both keep the new tab in the
            // same position.
            int currentIndex = AlbumStack.indexOf(currentAlbum);
            AlbumStack.insert(currentWebView, currentIndex + 1);
            albumContainer.addView(albumView, currentIndex + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showAlbum(currentWebView, true);

        // For a window request, the new web view is handed back through the message's
        // WebViewTransport and the message is sent. This is how WebView learns which view hosts
        // the new window.
        if (message != null) {
            ((WebView.WebViewTransport) message.obj).setWebView(currentWebView);
            message.sendToTarget();
        }
    }


    /**
     * Expands the switcher so the new tab is seen, then waits animTime before opening it; a null
     * message is ignored.
     */
    @Override
    public final void onCreateWindow(final Message resultMsg) {
        if (resultMsg != null) {
            switcherPanel.expand();
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {

                    openNewAlbum(getString(R.string.album_untitled), resultMsg);
                }
            }, animTime);
        }
    }

    /**
     * With a current album and more than one tab, removes the given album from the strip and the
     * stack and shows the tab now at its old index, or the last tab when it was last. Otherwise
     * the ad screen opens and the tab stays.
     */
    @Override
    public final synchronized void removeAlbum(AlbumContainer album) {
        currentController = album;
        if (currentAlbum != null && AlbumStack.size() > 1) {
            albumContainer.removeView(album.getAlbumView());
            int currentIndex = AlbumStack.indexOf(album);
            AlbumStack.remove(album);
            // Example: with three tabs, removing index 2 leaves size 2, so index 1 is shown;
            // removing index 0 shows the former index 1, now at 0.
            if (currentIndex >= AlbumStack.size()) {
                currentIndex = AlbumStack.size() - 1;
                showAlbum(AlbumStack.get(currentIndex), false);
            } else {
                showAlbum(AlbumStack.get(currentIndex), false);
            }

            return;
        }
        openAdScreen();
    }


    private boolean pendingFlag = false;


    /**
     * Marks the activity inactive and hands it to ShareHelper as the app context, so onResume
     * re-checks pending work.
     */
    @Override
    public void onPause() {
        ShareHelper.setActive(false);
        isActive = false;
        ShareHelper.setAppContext(this);
        super.onPause();
    }

    /**
     * Clears the album stack and the ShareHelper context, then ends the process with
     * System.exit(0) after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        ShareHelper.setActive(true);
        AlbumStack.clear();
        ShareHelper.setAppContext((Context) null);
        super.onDestroy();
        System.exit(0);
        if (mainContent != null) {
            mainContent.removeAllViews();
            if (currentWebView != null) {
                currentWebView.clearHistory();
                currentWebView.clearCache(true);
                currentWebView.loadUrl("about:blank");
                currentWebView.onPause();
                currentWebView.removeAllViews();
                currentWebView.destroyDrawingCache();
                currentWebView.pauseTimers();
                currentWebView.destroy();
                currentWebView= null;
            }
        }
    }

    /**
     * Closes the drawer first. For a different non-null album, it deselects the old one, makes the
     * album's view the only child of mainContent, selects it, scrolls the strip to its thumbnail
     * and refreshes progress, filter and cover. The panel collapses at once and, when animate is
     * true, again after animTime.
     */
    @Override
    public final void showAlbum(AlbumContainer album, final boolean animate) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        if (album != null && album != currentAlbum) {
            if (currentAlbum != null) {
                currentAlbum.deselect();
                mainContent.removeAllViews();
                try {
                    // mainContent holds one album view at a time, so it is emptied before the new
                    // one is added.
                    mainContent.addView((View) album);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mainContent.removeAllViews();
                mainContent.addView((View) album);
            }
            currentAlbum = album;
            currentAlbum.select();
            albumScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
            updateOmnibox();
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    if (animate) {
                        switcherPanel.collapse();
                    }
                }
            }, animTime);
        }
        switcherPanel.collapse();
    }


    /**
     * Opens the history database, gathers the bookmarks and then the history into one list, and
     * closes the helper.
     */
    @Override
    public final void updateAutoComplete() {

        DatabaseManager databaseManager = new DatabaseManager(this);
        databaseManager.open(false);
        final List<HistoryItem> bookmark = databaseManager.getBookmarks();
        bookmark.addAll(databaseManager.getHistory());

        databaseManager.helper.close();


    }




    /**
     * Progress under 100 shows the bar and 100 hides it; updateOmnibox passes 100 for home layouts
     * so the bar hides there. Each call also runs clearHistory.
     */
    @Override
    public final void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        clearHistory();
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the database through DatabaseManager and closes its helper again.
     */
    @Override
    public final void clearHistory() {
        DatabaseManager databaseManager = new DatabaseManager(this);
        databaseManager.open(false);
        databaseManager.helper.close();
    }

    /**
     * Twenty values in the row-major 4x5 layout that ColorMatrix.set expects; applyInvertFilter
     * uses them as its inversion step.
     */
    private static final float[] invertColorMatrix = new float[]{
            -1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

    /**
     * Applies or clears the color filter and syncs the progress bar with the current album. After
     * animTime it captures the album's view at defaultWidth by defaultHeight in RGB_565 as its
     * strip cover. With no album current, only the filter step runs.
     */
    private void updateOmnibox() {

        applyInvertFilter(mainContent);
        if (currentAlbum != null) {
            if (currentAlbum instanceof anemone_NewRelativeLayout) {
                onProgressChanged(100);
                clearHistory();

            } else {
                if (currentAlbum instanceof AlbumWebView) {

                    currentWebView = ((AlbumWebView) currentAlbum);
                    onProgressChanged(currentWebView.getProgress());
                    clearHistory();


                }
            }
            // The task reads currentAlbum when it runs, animTime later, so a second switch within
            // that time makes it capture the newer album.
            mainContent.postDelayed(new Runnable() {
                public final void run() {
                    currentAlbum.setAlbumCover(ViewUtils.capture((View) currentAlbum, defaultWidth, defaultHeight, Bitmap.Config.RGB_565));


                }
            }, animTime);
        }
    }

    /**
     * Applies color inversion to the provided {@link View} when appropriate.
     *
     * @param webPageLayout the layout to apply the effect to
     */
    private void applyInvertFilter(View webPageLayout) {
        // The filter applies only to a web view with "sp_invert" on. Every other call resets the
        // hardware layer with no paint, which clears a filter left by an earlier web view.
        if (currentAlbum instanceof AlbumWebView && prefs.getBoolean("sp_invert", false)) {
            Paint paint = new Paint();
            ColorMatrix matrixInvert = new ColorMatrix();
            matrixInvert.set(invertColorMatrix);
            ColorMatrix matrixGray = new ColorMatrix();
            matrixGray.setSaturation(0);
            ColorMatrix matrixResult = new ColorMatrix();
            // setConcat(invert, gray) applies the zero-saturation matrix first and the inversion
            // second, giving an inverted grayscale page.
            matrixResult.setConcat(matrixInvert, matrixGray);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrixResult);
            paint.setColorFilter(filter);
            webPageLayout.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            webPageLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


    /**
     * Stores the new intent so getIntent in the next onResume sees it; it is handled there only
     * when isActive is false.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Refreshes the search hint, and after a pause re-applies settings and handles the stored
     * intent. It then consumes URLs handed over through two preference files and may show an
     * interstitial.
     */
    @Override
    public void onResume() {
        super.onResume();
        String searchEngine = getSharedPreferences("savesearchengine", MODE_PRIVATE).getString("savetext", null);
        if (searchField != null && searchEngine != null) {
            setSearchHint(searchEngine);
        }

        ShareHelper.setAppContext(this);
        if (!isActive) {
            // Pending ShareHelper work re-runs the database calls, then clears the flag so it runs
            // once.
            if (ShareHelper.isPending()) {
                clearHistory();
                updateAutoComplete();
                ShareHelper.clearPending();
            }
            if (ShareHelper.isShown()) {
                // When ShareHelper reports its shown flag, each web-view tab re-applies its
                // settings before the flag is cleared.
                List<AlbumContainer> aMatchList = AlbumStack.list();
                for (AlbumContainer a : aMatchList) {
                    if (a instanceof AlbumWebView) {
                        ((AlbumWebView) a).applySettings();
                    }
                }

                ShareHelper.clearShown();
            }
            // The stored intent is handled only on a resume that follows a pause.
            handleIntent(getIntent());
        }


        // One-shot handover: when "mybbbhhhcheck" is true, the stored "myurlcheck" URL loads in
        // the current tab. The flag and URL are then reset with a synchronous commit so the next
        // resume does not load it again.
        SharedPreferences userPreference = getSharedPreferences("saveurlcheck", MODE_PRIVATE);
        Boolean aurlcheck = userPreference.getBoolean("mybbbhhhcheck", false);
        String userurlcheck = userPreference.getString("myurlcheck", "");
        if (aurlcheck) {
            if (userurlcheck == null) {
            } else {
                searchOrLoad(userurlcheck);
                downloadButton.setVisibility(View.VISIBLE);
                homeMenuLayout.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.GONE);
                SharedPreferences urlChecks = getSharedPreferences("saveurlcheck", MODE_PRIVATE);
                SharedPreferences.Editor editor = urlChecks.edit();
                editor.putBoolean("mybbbhhhcheck", false);
                editor.putString("myurlcheck", "");
                editor.commit();
            }
        }


        // The same one-shot handover through "searchsaveurlcheck", with flag "myuuucheck" and text
        // "mysearchurlcheck".
        SharedPreferences userPreferenceboolsearchurl = getSharedPreferences("searchsaveurlcheck", MODE_PRIVATE);
        String userboolsearchurl = userPreferenceboolsearchurl.getString("mysearchurlcheck", "");
        Boolean userurlbooleansearchcheck = userPreferenceboolsearchurl.getBoolean("myuuucheck", false);
        if (userurlbooleansearchcheck) {

            if (userboolsearchurl == null) {
            } else {
                searchOrLoad(userboolsearchurl);
                downloadButton.setVisibility(View.VISIBLE);
                homeMenuLayout.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.GONE);
                SharedPreferences urlChecks = getSharedPreferences("searchsaveurlcheck", MODE_PRIVATE);
                SharedPreferences.Editor editor = urlChecks.edit();
                editor.putBoolean("myuuucheck", false);
                editor.putString("mysearchurlcheck", "");
                editor.commit();
            }
        }


        // With AdHelper.adFlag at 1, nextInt(3) gives 0, 1 or 2. Only 1 passes, so about one
        // resume in three resets the flag and shows the interstitial, unless the app is ad-free.
        if (AdHelper.adFlag == 1) {
            Random rand = new Random();
            int n = rand.nextInt(3);

            if (n == 1 && !anemone_MyApplication.isAdFree()) {
                AdHelper.adFlag = 0;
                AdHelper.showInterstitial();
            }
        }


    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the private mShiftingMode field of the menu view by reflection, then turns shifting off
     * for each item. If the field is missing or inaccessible, the exception is swallowed and
     * nothing further changes.
     */
    @SuppressLint("RestrictedApi")
    private static void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Only request code 1 is handled: if the first result is not granted, or reading the results
     * throws, a toast shows and the activity finishes. Because permissionRequestCode is also 1, a
     * denial in any later request ends the activity too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        Toast.makeText(anemone_MainAct.this, getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(anemone_MainAct.this, getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Loads the EXTRA_TEXT of a share intent and shows the download button. It then clears the
     * action on getIntent so a later onResume does not load it again.
     */
    private void handleIntent(Intent intent) {
        ShareHelper.setActive(false);
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            searchOrLoad(intent.getStringExtra(Intent.EXTRA_TEXT));
            downloadButton.setVisibility(View.VISIBLE);
        }
        getIntent().setAction("");
    }


    /**
     * Writes one boolean to the "PROJECT_NAME" preferences with apply.
     */
    private void saveSearchFlag(String s, boolean b) {
        SharedPreferences sharedPreferences = getSharedPreferences("PROJECT_NAME", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(s, b);
        editor.apply();
    }

    public final void searchOrLoad(final String text) {

        if (!text.contains("http://") && !text.contains("https://")) {
            saveSearchFlag("searchkey", true);
            loadInCurrentAlbum(text);
        } else {
            saveSearchFlag("searchkey", false);
            loadInCurrentAlbum(text);
        }

    }


    /**
     * "Yahoo! India" and "Bing" get their own hints; any other name, or null, gives the Google
     * hint.
     */
    public final void setSearchHint(String searchEngine) {
        if (searchEngine != null) {
            if (searchEngine.equals("Yahoo! India")) {
                searchField.setHint("Yahoo Search…");
            } else if (searchEngine.equals("Bing")) {
                searchField.setHint("Bing Search…");
            } else {
                searchField.setHint("Google Search…");
            }
        } else {
            searchField.setHint("Google Search…");
        }
    }

    /**
     * Back closes an open drawer first. Otherwise, with a web view, it steps back when it can.
     * With no history and the home menu hidden, it rebuilds the home page as the bottom bar's home
     * item does; with the menu showing, it opens the ad screen. Without a web view, the ad screen
     * opens.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (currentWebView != null) {
                if (!currentWebView.canGoBack()) {

                    // A hidden menu means a page fills the tab, so back returns to a fresh home
                    // page rather than leaving.
                    if (homeMenuLayout.getVisibility() == View.GONE) {
                        currentWebView.clearCache(true);
                        currentWebView.clearHistory();
                        final anemone_NewRelativeLayout currentRl = (anemone_NewRelativeLayout) getLayoutInflater().inflate(R.layout.anemone__main_home, nullContainer, false);
                        currentRl.setBrowserController(anemone_MainAct.this);
                        currentRl.setFlag(startTab);
                        currentRl.setAlbumTitle(getString(R.string.app_name));
                        if (currentRl != null && currentRl != currentAlbum) {
                            if (currentAlbum != null) {
                                currentAlbum.deselect();
                                searchOrLoad("");
                                downloadButton.setVisibility(View.GONE);
                                mainContent.removeViews(0, 1);
                                try {
                                    mainContent.addView(currentRl, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mainContent.removeAllViews();
                                mainContent.addView(currentRl);
                            }
                            currentAlbum.select();
                            albumScroller.smoothScrollTo(currentAlbum.getAlbumView().getLeft(), 0);
                            updateOmnibox();
                            new Handler().postDelayed(new Runnable() {
                                public final void run() {
                                    switcherPanel.collapse();
                                }
                            }, animTime);
                        }
                        switcherPanel.collapse();
                        setupHomeButtons(currentRl);
                    } else
                        openAdScreen();
                }else {
                    // Stepping back within the page also hides the home menu and the native ad.
                    currentWebView.goBack();
                    if (homeMenuLayout != null) {
                        homeMenuLayout.setVisibility(View.GONE);
                        nativeAdContainer.setVisibility(View.GONE);
                    }
                }
            }else {
                openAdScreen();
            }
        }
    }

    /**
     * Starts the ad screen activity; this activity is not finished here.
     */
    private void openAdScreen() {
        Intent intent = new Intent(anemone_MainAct.this, anemone_AdScreen_new.class);
        startActivity(intent);
    }

    // Splits the products feed into grid items (icontype 1) and other items, each sorted by uid.
    static void parseProducts(anemone_MainAct act, String response) {
        // The product lists are cleared only after "products" parses, so a bad response keeps the
        // previous lists and may show the old grid again below.
        try {
            act.productsArray = new JSONObject(response).getJSONArray("products");
            gridProductsRaw.clear();
            act.gridProductIds.clear();
            otherProductsRaw.clear();
            act.otherProductIds.clear();
            otherProducts.clear();
            gridProducts.clear();
            for (int index = 0; index < act.productsArray.length(); index++) {
                try {
                    JSONObject product = act.productsArray.getJSONObject(index);
                    // Skips products whose URL contains this app's package or names an installed
                    // package. The package is the text after the first "=" with "&", "hl", "=" and
                    // "en" removed: for a query of id=com.x.app&hl=en, index 1 of the split is
                    // "com.x.app&hl", which becomes "com.x.app". A URL without "=" throws, and
                    // only that product is skipped.
                    if (!product.getString("url").contains(act.getPackageName())
                            && !act.isAppInstalled(product.getString("url").split("=")[1].replace("&", "").replace("hl", "")
                            .replace("=", "").replace("en", ""))) {
                        String uid = product.getString("uid");
                        String name = product.getString("name");
                        String url = product.getString("url");
                        String appName = product.getString("appname");
                        String iconType = product.getString("icontype");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("uid", uid);
                        map.put("name", name);
                        map.put("url", url);
                        map.put("appname", appName);
                        map.put("icon", iconType);
                        // icontype 1 goes to the grid lists and any other number to the other
                        // lists; a non-numeric icontype throws and skips the product.
                        if (Integer.parseInt(iconType) == 1) {
                            gridProductsRaw.add(map);
                            act.gridProductIds.add(Integer.parseInt(uid));
                        } else {
                            // A uid of 100 among non-grid products sets specialProductFound.
                            if (Integer.parseInt(uid) == 100) {
                                specialProductFound = true;
                            }
                            otherProductsRaw.add(map);
                            act.otherProductIds.add(Integer.parseInt(uid));
                        }
                    }
                } catch (JSONException e) {
                    // These catches cover only the current product; the loop moves on to the next.
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Sorting the uids and then scanning the raw list for each one gives uid order:
                // uids 7, 2, 5 yield the maps for 2, 5, 7. Two products that share a uid are each
                // added twice.
                Collections.sort(act.gridProductIds);
                for (int index = 0; index < act.gridProductIds.size(); index++) {
                    for (int k = 0; k < gridProductsRaw.size(); k++) {
                        // The Integer from the list unboxes against the int from parseInt, so this
                        // compares values, not references.
                        if (act.gridProductIds.get(index) == Integer.parseInt(gridProductsRaw.get(k).get("uid"))) {
                            gridProducts.add(gridProductsRaw.get(k));
                        }
                    }
                }
                Collections.sort(act.otherProductIds);
                for (int index = 0; index < act.otherProductIds.size(); index++) {
                    for (int k = 0; k < otherProductsRaw.size(); k++) {
                        if (act.otherProductIds.get(index) == Integer.parseInt(otherProductsRaw.get(k).get("uid"))) {
                            otherProducts.add(otherProductsRaw.get(k));
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The grid is built only when at least one grid product is in the list.
        if (gridProducts.size() > 0) {
            act.showProductGrid();
        }
    }

    /**
     * Fills the native ad view: video ads use the media view and others the first image. The
     * headline and call to action are set, and the icon and advertiser are hidden when the ad
     * lacks them. setNativeAd then registers the ad with the view last.
     */
    static void populateNativeAdView(anemone_MainAct act, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoLifecycleListener(act));
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView imageView = (ImageView) adView.findViewById(R.id.ad_image);
        ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = AdHelper.screenHeight * 0 / 1280;
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = AdHelper.screenHeight * 0 / 1280;
        // The two heights just set are screenHeight * 0 / 1280, which is 0 for any screen, so the
        // media and image views get zero height.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            // An ad without images leaves the image view empty.
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // Views are registered with the ad view before their text is set, so the later casts read
        // back the same views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }


}
