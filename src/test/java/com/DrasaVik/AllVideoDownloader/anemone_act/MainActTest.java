/*
 * Robolectric checks of the main screen. setUp writes a page and a promo product feed into a
 * temporary folder and starts a LocalServer over it through TestHosts, so the page addresses the
 * tests load are served from those files. The tests drive the address field, home buttons, options
 * menu, tabs, the storage permission result, shared text and the daily reminder alarm. They check
 * the URL the current web view loaded, the screens started, toasts, the clipboard and
 * notifications. tearDown stops the server and restores the default time zone, which the alarm
 * tests change for the whole JVM. main() grants storage before building the screen, so most tests
 * skip the refusal path.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static com.DrasaVik.AllVideoDownloader.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_MyApplication;
import com.DrasaVik.AllVideoDownloader.TestHosts;
import com.DrasaVik.AllVideoDownloader.anemone_AdScreen_new;
import com.DrasaVik.AllVideoDownloader.anemone_Splace;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumStack;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_LoginWithFB;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_insta_story_saver_main;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.download.MediaFetcher;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The main screen, started as the launcher and the splash start it. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    private static final String PAGE = "https://www.example.com/clip.html";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        File root = folder.getRoot();
        // One title and one video source: the download button check expects the title "Clip" and a
        // list of one.
        TestHosts.write(root, "www.example.com/clip.html", "<html><title>Clip</title><video src=\"/media/clip.mp4\"></video></html>");
        TestHosts.writeProducts(root, TestHosts.product(7, "Radio.png", "com.example.radio", "Radio", 1),
                TestHosts.product(3, "Notes.png", "com.example.notes", "Notes", 1),
                TestHosts.product(1, "Self.png", app.getPackageName(), "Self", 1),
                TestHosts.product(2, "Maps.png", "com.example.maps", "Maps", 2));
        server = TestHosts.start(root);
        AlbumStack.clear();  // a new process
    }

    @After
    public void tearDown() {
        // Stopped after each test, since setUp starts a fresh server every time.
        server.stop();
        // TimeZone.setDefault is JVM-wide, so without this an alarm test's zone would leak into
        // the following tests.
        TimeZone.setDefault(zone);
    }

    private anemone_MainAct main(Intent intent) {
        // Granted before the activity is built. Otherwise it asks for storage and, on refusal,
        // finishes.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        anemone_MainAct main = Robolectric.buildActivity(anemone_MainAct.class, intent).setup().get();
        // Drained so the first tab has loaded and the home views are set before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private anemone_MainAct main() {
        return main(new Intent(app, anemone_MainAct.class));
    }

    private static void type(anemone_MainAct main, String text) {
        EditText field = main.findViewById(R.id.SearchText);
        field.setText(text);
        // Only ENTER key down is sent; the field loads its text on that key.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String loaded(anemone_MainAct main) {
        // The current tab's AlbumWebView is the first child of "main_content"; Robolectric records
        // the URL it was last asked to load.
        return shadowOf((AlbumWebView) ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(0)).getLastLoadedUrl();
    }

    private static String started(anemone_MainAct main) {
        // Two seconds of looper time let delayed posts run before the started intent is removed
        // from the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static Intent chosen(anemone_MainAct main) {
        // Removes the next started intent and requires it to be a chooser, returning the intent it
        // wraps.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void menu(anemone_MainAct main, int id) {
        shadowOf(main).clickMenuItem(id);
    }

    @Test
    public void theLauncherShowsTheSplashThenTheHomeButtonsAndThePromoFeed() throws Exception {
        // The launcher intent resolves to the splash screen, so this checks the manifest's
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        anemone_Splace splash = Robolectric.buildActivity(anemone_Splace.class, launch).setup().get();
        // After three seconds of looper time the splash has started the main screen and finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        anemone_MainAct main = main(shadowOf(splash).getNextStartedActivity());

        List<String> words = new ArrayList<>();
        ViewGroup home = main.findViewById(R.id.layout_home_menu);
        for (int row = 0; row < home.getChildCount(); row++)
            for (int i = 0; i < ((ViewGroup) home.getChildAt(row)).getChildCount(); i++) {
                Button button = (Button) ((ViewGroup) home.getChildAt(row)).getChildAt(i);
                // Only shown buttons are counted, so buttons hidden in the layout do not appear in
                // the list.
                if (button.isShown()) words.add(button.getText().toString());
            }
        assertEquals(Arrays.asList("Facebook", "Instagram", "Insta Story", "WhatsApp", "Twitter", "Dailymotion", "Vimeo",
                "Downloads", "Settings", "Share app", "How to"), words);

        // The promo feed: apps of icon type 1, less this one, by uid.
        RecyclerView grid = main.findViewById(R.id.recyler_grid_ads);
        // Polls until the feed has been set on the grid.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Notes (uid 3) comes before Radio (uid 7). Self is dropped as this app's own package, and
        // Maps as icon type 2.
        assertEquals(Arrays.asList("Notes", "Radio"), anemone_MainAct.productAppNames);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", anemone_MainAct.productUrls.get(0));
    }

    @Test
    public void aPromoLinkThatNoAppCanOpenIsToldOnTheHomeGridAndOnTheExitScreen() throws Exception {
        anemone_MainAct main = main();
        RecyclerView grid = main.findViewById(R.id.recyler_grid_ads);
        waitFor(() -> grid.getChildCount() > 0);
        // With activity checking on, starting an intent no activity resolves throws, which drives
        // the screen to its "no application" toast.
        shadowOf(app).checkActivities(true);
        grid.getChildAt(0).performClick();
        assertEquals("No application found to open this link.", ShadowToast.getTextOfLatestToast());

        anemone_AdScreen_new screen = Robolectric.buildActivity(anemone_AdScreen_new.class).setup().get();
        RecyclerView exitGrid = screen.findViewById(R.id.recyler_grid_ads);
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so the assertion below cannot pass on the home grid's toast.
        ShadowToast.reset();
        exitGrid.getChildAt(0).performClick();
        assertEquals("No application found to open this link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageRefusedClosesTheMainScreen() {
        // Built without granting storage, so the screen requests it.
        anemone_MainAct main = Robolectric.buildActivity(anemone_MainAct.class).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both permissions denied: the screen finishes and shows the denial text.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
        assertEquals(main.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddressLoadsInTheTabAndWordsSearch() {
        anemone_MainAct main = main();
        type(main, "www.example.com/clip.html");
        assertEquals("http://www.example.com/clip.html", loaded(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_download).getVisibility());
        type(main, "funny cats");
        // Text that is not an address becomes a Google search, with the space encoded as "%20".
        assertEquals("https://www.google.com/search?q=funny%20cats", loaded(main));
    }

    @Test
    public void eachHomeButtonOpensItsScreenOrPage() {
        anemone_MainAct main = main();
        View home = main.findViewById(R.id.layout_home_menu);
        // Facebook, Twitter and Vimeo load in the current tab, not in a new screen.
        home.findViewById(R.id.linear_facebook).performClick();
        assertEquals("http://facebook.com", loaded(main));
        home.findViewById(R.id.linear_twitter).performClick();
        assertEquals("https://twitter.com", loaded(main));
        home.findViewById(R.id.linear_vimeo).performClick();
        assertEquals("http://vimeo.com", loaded(main));
        int[] buttons = {R.id.linear_instagram, R.id.linear_whtsapp, R.id.linear_dailymotion, R.id.linear_download,
                R.id.linear_setting, R.id.linear_howtodownlolad, R.id.linear_instagram_story};
        // Paired by index with the button array; the story button first goes to the login screen,
        // as "value" is not yet "true".
        Class<?>[] screens = {anemone_insta_vid_down_main.class, anemone_WhtsappStatusAct.class, anemone_DailyMotionAct.class,
                anemone_DownloadManagerAct.class, anemone_SettingAct.class, anemone_HowToVideoDownloadAct.class, anemone_LoginWithFB.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
        // Logged in (and not logged out since): the story saver itself.
        AppUtils.savePreference(main, "true", "value");
        home.findViewById(R.id.linear_instagram_story).performClick();
        assertEquals(anemone_insta_story_saver_main.class.getName(), started(main));
        AppUtils.savePreference(main, "false", "value");
        home.findViewById(R.id.linear_instagram_story).performClick();
        assertEquals(anemone_LoginWithFB.class.getName(), started(main));

        home.findViewById(R.id.linear_share).performClick();
        // The share text ends with the store link for this app's own package.
        assertTrue(chosen(main).getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void eachMenuItemDoesItsJob() {
        anemone_MainAct main = main();
        type(main, PAGE);
        // The bookmark item toggles: a page not yet saved is added.
        menu(main, R.id.menu_bookmark);
        assertEquals("URL Bookmarked", ShadowToast.getTextOfLatestToast());
        type(main, "https://www.example.com/other.html");
        menu(main, R.id.menu_bookmark);
        type(main, PAGE);
        // The same page a second time is removed, leaving only "other.html".
        menu(main, R.id.menu_bookmark);
        assertEquals("URL Bookmark Removed", ShadowToast.getTextOfLatestToast());
        menu(main, R.id.menu_bookmarks);
        Intent bookmarks = shadowOf(main).getNextStartedActivity();
        // The bookmarks screen is built from the intent the menu started, so it reads what the
        // toggles stored.
        ListView list = Robolectric.buildActivity(anemone_BookmarkAct.class, bookmarks).setup().get().findViewById(R.id.list_view_history);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("https://www.example.com/other.html", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.aaa_url)).getText().toString());

        menu(main, R.id.menu_copy_link);
        assertEquals(PAGE, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(main, R.id.menu_share_link);
        assertEquals(PAGE, chosen(main).getStringExtra(Intent.EXTRA_TEXT));
        // Reload leaves the loaded URL unchanged here.
        menu(main, R.id.menu_reload);  // stops the load (Robolectric's page never finishes): no message, no change
        assertEquals(PAGE, loaded(main));

        int[] items = {R.id.menu_setting, R.id.menu_history, R.id.menu_download_manager, R.id.menu_unhide,
                R.id.menu_dailymotion_video, R.id.menu_how_downloads};
        // Paired by index with the menu items; "menu_unhide" leads to the passcode screen.
        Class<?>[] screens = {anemone_SettingAct.class, anemone_HistoryAct.class, anemone_DownloadManagerAct.class,
                anemone_PasscodeAct.class, anemone_DailyMotionAct.class, anemone_HowToVideoDownloadAct.class};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void theDownloadButtonListsThePageVideosOrExplainsFacebook() {
        // AsyncTasks run inline, so the page fetch behind the download button completes within the
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        anemone_MainAct main = main();
        type(main, PAGE);
        main.findViewById(R.id.fab_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fetcher's static dialog shows the page title and one entry for the page's single
        // video.
        assertEquals("Clip", ((TextView) MediaFetcher.infoDialog.findViewById(R.id.text)).getText().toString());
        assertEquals(1, ((ListView) MediaFetcher.infoDialog.findViewById(R.id.ListView)).getAdapter().getCount());

        // A Facebook page does not fetch; the download button shows a dialog with usage text
        // instead.
        type(main, "https://m.facebook.com/watch");
        main.findViewById(R.id.fab_download).performClick();
        View howTo = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals(main.getString(R.string.fb_video_download_use), ((TextView) howTo).getText().toString());
    }

    @Test
    public void tabsOpenSwitchAndClosingTheLastAsksToExitWhoseYesClosesTheApp() {
        anemone_MainAct main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer toggle's arrow is fully turned at once, progress
        // 1.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(1f, main.drawerToggle.getDrawerArrowDrawable().getProgress(), 0f);
        type(main, PAGE);
        main.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation_bottom).setSelectedItemId(R.id.action_nav_tab);
        ViewGroup tabs = main.findViewById(R.id.switcher_container);
        // Two tabs are listed after loading PAGE.
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(0).performClick();
        assertEquals(PAGE, loaded(main));

        // Closing one of two tabs just removes it.
        tabs.getChildAt(1).findViewById(R.id.close_tab).performClick();
        assertEquals(1, tabs.getChildCount());
        // Closing the last tab starts the exit screen instead of leaving none.
        tabs.getChildAt(0).findViewById(R.id.close_tab).performClick();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(anemone_AdScreen_new.class.getName(), exit.getComponent().getClassName());
        anemone_AdScreen_new screen = Robolectric.buildActivity(anemone_AdScreen_new.class, exit).setup().get();
        // Yes on the exit screen finishes both it and the main screen.
        screen.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(main.isFinishing());

        // Restored after the process was gone: no main screen to tell, Yes still closes.
        anemone_MainAct.handler = null;
        // Built from the same intent with the static handler cleared; Yes still finishes the exit
        // screen.
        screen = Robolectric.buildActivity(anemone_AdScreen_new.class, exit).setup().get();
        screen.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void textSharedFromAnotherAppLoadsAsAPage() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, PAGE);
        // Resolving through the package manager checks that the manifest routes shared plain text
        // to the main screen.
        String target = app.getPackageManager().resolveActivity(send, 0).activityInfo.name;
        assertEquals(anemone_MainAct.class.getName(), target);
        // The shared text is loaded as a page in the tab.
        assertEquals(PAGE, loaded(main(send.setClassName(app, target))));
    }

    @Test
    public void theNightlyReminderOnAnOddDayNotOpenedYetOpensTheSplash() throws Exception {
        // Two places a day apart: the app was opened where it is the other day, the alarm rings where the day is odd.
        TimeZone west = TimeZone.getTimeZone("GMT-12:00"), east = TimeZone.getTimeZone("GMT+14:00");
        // If the west day is odd, the screen opens in the east and the alarm fires in the west. If
        // not, the other way round.
        boolean westOdd = Calendar.getInstance(west).get(Calendar.DAY_OF_MONTH) % 2 == 1;
        TimeZone.setDefault(westOdd ? east : west);
        anemone_MainAct main = main();
        // The main screen stores the day it was opened, the one the reminder compares.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), anemone_MyApplication.getToday());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // The reminder is set for 21:00 local time and repeats every day.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        TimeZone.setDefault(westOdd ? west : east);
        // Fired in the other zone, where the day differs from the stored one, the reminder posts
        // one notification.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Enjoy new and cool features!!!", shadowOf(posted.get(0)).getContentText().toString());
        // The notification's content intent opens the splash screen, and the main screen keeps
        // running.
        assertEquals(anemone_Splace.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void openedAfterNinePmTheReminderIsSetForTomorrowNight() {
        // A place where the hour now is 22, past the reminder time.
        int offset = (22 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // Offsets above 14 wrap to negative, 17 giving "GMT-07:00". "%+03d" writes the sign and
        // two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        anemone_MainAct main = main();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        // At 22:00 today's 21:00 has passed, so the alarm is set for tomorrow at 21:00, after the
        // current time.
        assertTrue(at.after(Calendar.getInstance()));
    }
}
