/*
 * Drives MediaFetcher.startFetch against a local HTTP server that serves pages written into a
 * temporary folder. AsyncTask work runs inline, and the main looper is idled so that each fetch
 * has finished when the helper returns. Tests then read the static infoDialog, the dialogs and
 * toasts Robolectric recorded, and the shadow DownloadManager's queued requests. From these they
 * check the media listed, the chosen download, whole query strings, a refused host, and the
 * warning or silence on failure.
 */
package com.DrasaVik.AllVideoDownloader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestHosts;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaFetcherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started fresh in each setUp over the folder's root, and stopped in tearDown.
     */
    private LocalServer server;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server = TestHosts.start(folder.getRoot());
        // AsyncTask bodies run on the calling thread. By the time download idles the looper, the
        // fetch result is already posted and waiting to be handled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The browser's download button: hands the page URL over and lets the fetch answer. */
    private void download(String url) {
        MediaFetcher.startFetch(activity, url, activity);
        // Idling the main looper runs the posted result handling. That handling shows either the
        // media dialog or a warning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Builds a fresh, unattached row view for position i from the dialog's adapter and reads its
     * label. The view reflects only what the adapter binds into it.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView_pixel)).getText().toString();
    }

    @Test
    public void pageWithTwoVideosListsBothAndTheChosenOneIsDownloaded() throws IOException {
        // The page holds one video tag with height 720 and an mp4 source, and one link whose name
        // carries 480p and a webm extension. The two rows are expected in that page order,
        // labelled "video 720p - mp4" and "video 480p - webm".
        TestHosts.write(folder.getRoot(), "www.example.com/clips.html", "<html><head><title>Two clips</title></head><body>"
                + "<video poster=\"/thumb.png\" height=\"720\"><source src=\"/media/first.mp4\"></video>"
                + "<p><a href=\"https://cdn.example.com/second-480p.webm\">second</a></p></body></html>");
        download("https://www.example.com/clips.html");

        Dialog dialog = MediaFetcher.infoDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Two clips", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        ListView list = dialog.findViewById(R.id.ListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("video 720p - mp4", row(list, 0));
        assertEquals("video 480p - webm", row(list, 1));

        // Clicking a row view queues exactly one DownloadManager request for that media and closes
        // the dialog. The file name is built from the page title with its space turned into a
        // hyphen plus the media's extension, so "Two clips" becomes "Two-clips.webm".
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals("https://cdn.example.com/second-480p.webm", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Video Downloader and Browser/Two-clips.webm"));
        assertEquals("Downloading Start!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageUrlWithQueryStringReachesTheServiceWhole() {
        String[] asked = new String[1];
        // Registers a handler for this path that records the query string the request arrives with
        // and answers with a single mp4 video tag.
        server.server.createContext("/www.example.com/watch.php", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            LocalServer.send(exchange, 200, "text/html", "<video src=\"/v/7.mp4\"></video>".getBytes(StandardCharsets.UTF_8));
        });
        download("https://www.example.com/watch.php?v=7&list=2");

        // "v=7&list=2" arriving intact shows the page URL, query included, reaches the server
        // unsplit.
        assertEquals("v=7&list=2", asked[0]);
        ListView list = MediaFetcher.infoDialog.findViewById(R.id.ListView);
        assertEquals("video - mp4", row(list, 0));
        // The page has no title, so the dialog heading shows the host name instead.
        assertEquals("www.example.com", ((TextView) MediaFetcher.infoDialog.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aScreenLeftWhileTheFetchRunsIsLeftAlone() throws IOException {
        TestHosts.write(folder.getRoot(), "www.example.com/clip.html", "<video src=\"/media/clip.mp4\"></video>");
        ActivityController<Activity> left = Robolectric.buildActivity(Activity.class).setup();
        MediaFetcher.startFetch(left.get(), "https://www.example.com/clip.html", left.get());
        // The screen is paused, stopped and destroyed before the looper runs, so the fetch result
        // arrives after the screen is gone. One shown dialog means nothing was added on top of the
        // dialog shown when the fetch began.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void youtubePageIsRefusedWithAWarning() {
        // This host is refused before any fetch is made. The only dialog is the warning, and
        // confirming it closes it with no download queued.
        download("https://m.youtube.com/watch?v=abc");

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        AlertDialog warning = (AlertDialog) shown.get(0);
        assertEquals("We Can Not To Download Videos From This Website...", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void answerWithoutMediaWarnsAndAnUnreachableServiceShowsNothing() throws IOException {
        TestHosts.write(folder.getRoot(), "www.example.com/text.html", "<html><title>Words</title><a href=\"/about.html\">about</a></html>");
        download("https://www.example.com/text.html");
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("This Url Not Supported Or No Media Found", shadowOf((AlertDialog) warning).getMessage().toString());
        // The first shown dialog, the progress one, is expected to be dismissed once the warning
        // appears.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

        int port;
        // Binding port 0 and closing the socket yields a local port with nothing listening on it.
        // The service address set below therefore refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The fetch service address is taken from this property, a format string whose %1$s
        // receives the page URL. The property stays set for the rest of the JVM run.
        System.setProperty("videolink.url", "http://127.0.0.1:" + port + "/process/?url=%1$s&type=json");
        // Clears the recorded dialogs so that the count below covers only the second download.
        ShadowDialog.reset();
        download("https://www.example.com/clips.html");
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals("only the progress dialog, dismissed", 1, shown.size());
        assertFalse(shown.get(0).isShowing());
        assertEquals(0, downloads().getRequestCount());
    }
}
