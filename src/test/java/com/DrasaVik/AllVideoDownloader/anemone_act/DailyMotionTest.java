/*
 * Drives the Dailymotion search and player screens against JSON files and pages written into the
 * local server's folder. Each test gets a fresh server over a new temporary folder. AsyncTask work
 * runs synchronously on the calling thread, so a tap's network result is ready once the main
 * looper idles. The tests check search matching and row texts, what a tapped row opens and saves
 * to history, the format dialog and its queued download, and a player closed while its fetch runs.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestHosts;

import java.io.IOException;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyMotionTest {
    /**
     * The page address of video x7cat01; the id in its last path segment matches the API file
     * written in setUp.
     */
    private static final String PAGE = "https://www.dailymotion.com/video/x7cat01";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = TestHosts.start(folder.getRoot());
        // With this executor, each AsyncTask's background work runs at execute time on the calling
        // thread, so only main-looper posts are left to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Files sit at api.dailymotion.com/videos/<id>.json in the folder, which is where
        // TestHosts routes that host's requests.
        TestHosts.write(folder.getRoot(), "api.dailymotion.com/videos/x7cat01.json",
                "{\"title\":\"Funny cat jumps\",\"owner.screenname\":\"Tom\",\"duration\":3725,\"views_total\":1200}");
        TestHosts.write(folder.getRoot(), "api.dailymotion.com/videos/x7cat02.json", "{\"title\":\"A dog\",\"description\":\"meets a CAT\","
                + "\"owner.screenname\":\"Ann\",\"duration\":65,\"views_total\":5}");
        TestHosts.write(folder.getRoot(), "api.dailymotion.com/videos/x7car03.json",
                "{\"title\":\"Fast cars\",\"owner.screenname\":\"Bob\",\"duration\":10,\"views_total\":7}");
    }

    @After
    public void tearDown() {
        // URL routing is installed once per JVM but reads the port property on every request, so
        // the next test's new server takes over.
        server.stop();
    }

    /** Opens the Dailymotion screen, types the words and taps Search. */
    private RecyclerView search(anemone_DailyMotionAct act, String words) {
        ((EditText) act.findViewById(R.id.dailymotion_search)).setText(words);
        act.findViewById(R.id.dailymotion_search_button).performClick();
        // The search result reaches the list through the main looper, so the looper is idled
        // before the list is read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = act.findViewById(R.id.dailymotion_list);
        return list;
    }

    private anemone_DailyMotionAct open() {
        return Robolectric.buildActivity(anemone_DailyMotionAct.class, new Intent(app, anemone_DailyMotionAct.class)).setup().get();
    }

    private anemone_VideoPlayAct play(Intent intent) {
        anemone_VideoPlayAct act = Robolectric.buildActivity(anemone_VideoPlayAct.class, intent).setup().get();
        // Lets the player's posted work run before the test reads what it loaded.
        shadowOf(getMainLooper()).idle();
        return act;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheMatchingVideosWithOwnerViewsAndLength() {
        RecyclerView list = search(open(), "cat");

        // Two of the three match. x7cat02 counts though its cat is only in the description and in
        // capitals. x7car03 does not, since car is not cat.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Funny cat jumps", text(row, R.id.txtTitle));
        assertEquals("Tom", text(row, R.id.owner_name));
        assertEquals("1200 views", text(row, R.id.views_total));
        // 3725 seconds is 1 hour (3600), 2 minutes (120) and 5 seconds, shown as 1:02:05.
        assertEquals("1:02:05", text(row, R.id.txtDuration));
        assertEquals("A dog", text(list.getChildAt(1), R.id.txtTitle));
        // 65 seconds is 1 minute and 5 seconds, with the hour field kept as 0.
        assertEquals("0:01:05", text(list.getChildAt(1), R.id.txtDuration));
    }

    @Test
    public void searchWithNoMatchShowsAnEmptyListAndSaysSo() {
        // Zero, although cat alone finds two, so every word of the query has to match.
        RecyclerView list = search(open(), "zebra cat");

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Videos Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAVideoPlaysItsEmbedPageAndKeepsItsPageInHistory() {
        anemone_DailyMotionAct act = open();
        // Only x7cat01 has funny in its title, so row 0 is that video.
        search(act, "funny").getChildAt(0).performClick();

        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(anemone_VideoPlayAct.class.getName(), intent.getComponent().getClassName());
        // With no history saved before, the stored value is the marker followed by this page
        // address only.
        assertEquals("@#@#" + PAGE, app.getSharedPreferences("allhistoryurl", 0).getString("historyurl", null));
        anemone_VideoPlayAct player = play(intent);
        String loaded = shadowOf((android.webkit.WebView) player.findViewById(R.id.dm_player_web_view)).getLastLoadedUrl();
        // Only the prefix is checked; the query string after it is left open.
        assertTrue(loaded, loaded.startsWith("https://www.dailymotion.com/embed/video/x7cat01?"));
    }

    @Test
    public void downloadShowsTheFormatsAndQueuesTheChosenOne() throws IOException {
        // The page the download reads, at the path the PAGE address maps to; its single video
        // source gives the one format offered.
        TestHosts.write(folder.getRoot(), "www.dailymotion.com/video/x7cat01", "<html><title>Funny cat jumps</title>"
                + "<video src=\"https://cdn.dailymotion.test/x7cat01-720p.mp4\"></video></html>");
        anemone_VideoPlayAct player = play(new Intent(app, anemone_VideoPlayAct.class)
                .putExtra("videourl", "x7cat01").putExtra("newvideourl", PAGE));
        player.findViewById(R.id.play_download).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(anemone_VideoPlayAct.downloadDialog.isShowing());
        ListView formats = anemone_VideoPlayAct.downloadDialog.findViewById(R.id.ListView);
        View row = formats.getAdapter().getView(0, null, formats);
        // The row label carries the 720p and mp4 of the source address.
        assertEquals("video 720p - mp4", text(row, R.id.textView_pixel));
        row.findViewById(R.id.mainLayout).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Tapping the format row queues exactly one request with the system download manager,
        // which the shadow records.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("https://cdn.dailymotion.test/x7cat01-720p.mp4", shadowOf(request).getUri().toString());
        // Spaces in the title become hyphens: Funny cat jumps is saved as Funny-cat-jumps.mp4 in
        // the app's download folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Video Downloader and Browser/Funny-cat-jumps.mp4"));
        assertFalse(anemone_VideoPlayAct.downloadDialog.isShowing());
    }

    @Test
    public void aPlayerLeftWhileTheDownloadFetchRunsIsLeftAlone() throws IOException {
        TestHosts.write(folder.getRoot(), "www.dailymotion.com/video/x7cat01", "<video src=\"https://cdn.dailymotion.test/x7cat01.mp4\"></video>");
        ActivityController<anemone_VideoPlayAct> left = Robolectric.buildActivity(anemone_VideoPlayAct.class,
                new Intent(app, anemone_VideoPlayAct.class).putExtra("videourl", "x7cat01").putExtra("newvideourl", PAGE)).setup();
        left.get().findViewById(R.id.play_download).performClick();
        // The activity is destroyed before the looper idles, so the fetch's result reaches a
        // player that is already gone.
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
        // Only one dialog has been shown in all, so the late result adds none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
