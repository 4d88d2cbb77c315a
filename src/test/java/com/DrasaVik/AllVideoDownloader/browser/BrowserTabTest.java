/*
 * Exercises the browser tab, AlbumWebView, the way the main screen uses it, with the test class
 * itself as the tabs' AlbumCallback. tab builds a tab on a plain activity, applies
 * ViewUtils.setupWebView and pushes the tab on AlbumStack. The tests then call the tab's
 * WebViewClient hooks, WebChromeClient hooks and download listener directly. They check what gets
 * loaded, recorded, intercepted, started or queued.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestDevice;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumCallback;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumContainer;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumStack;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;
import com.DrasaVik.AllVideoDownloader.database.DatabaseManager;
import com.DrasaVik.AllVideoDownloader.util.ViewUtils;
import com.DrasaVik.AllVideoDownloader.utils.ShareHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The browser tabs, driven as the main screen drives them; this test stands in for the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest implements AlbumCallback {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        ShareHelper.setAppContext(activity);
        // AlbumStack is static and shared across tests, so it is emptied before each one. The
        // window test counts on the stack holding only its own tabs.
        AlbumStack.clear();
    }

    private AlbumWebView tab() {
        AlbumWebView tab = new AlbumWebView(activity, this);
        ViewUtils.setupWebView(activity, tab);
        AlbumStack.add(tab);
        return tab;
    }

    // What the main screen's openNewAlbum does with a page's new window.
    @Override
    public void onCreateWindow(Message message) {
        ((WebView.WebViewTransport) message.obj).setWebView(tab());
        // The new tab is placed in the message's WebViewTransport first. Sending the message then
        // hands the tab to the handler that the message targets.
        message.sendToTarget();
    }

    @Override public void removeAlbum(AlbumContainer album) {}
    @Override public void showAlbum(AlbumContainer album, boolean animate) {}
    @Override public void updateAutoComplete() {}
    @Override public void onProgressChanged(int progress) {}
    @Override public void clearHistory() {}

    @Test
    public void typedAddressLoadsInTheTab() {
        AlbumWebView tab = tab();
        tab.loadUrl("example.com/page");
        assertEquals("http://example.com/page", shadowOf(tab).getLastLoadedUrl());
        tab.loadUrl("https://example.com/a b");
        assertEquals("https://example.com/a b", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void wordsLoadAsASearchOnTheChosenEngine() {
        AlbumWebView tab = tab();
        tab.loadUrl("funny cats");
        // Words that are not an address become a search. The space is encoded as %20, and Google
        // is used until the savetext preference names Bing.
        assertEquals("https://www.google.com/search?q=funny%20cats", shadowOf(tab).getLastLoadedUrl());
        activity.getSharedPreferences("savesearchengine", Context.MODE_PRIVATE).edit().putString("savetext", "Bing").apply();
        tab.loadUrl("funny cats");
        assertEquals("https://www.bing.com/search?q=funny%20cats", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void requestsToListedAdHostsGetAnEmptyAnswer() throws Exception {
        AlbumWebView tab = tab();
        WebViewClient client = shadowOf(tab).getWebViewClient();
        String ad = "https://www.doubleclick.net/ad.js";
        // hosts.txt loads on a thread of its own: the wait runs nothing on the looper.
        TestDevice.waitFor("the ad hosts are listed", 200, () -> {}, () -> client.shouldInterceptRequest(tab, ad) != null);
        // A listed ad host gets a response whose body is empty, so its first read returns -1 at
        // once. An unlisted host gets null, so the WebView fetches it as usual.
        assertEquals(-1, client.shouldInterceptRequest(tab, ad).getData().read());
        assertNull(client.shouldInterceptRequest(tab, "https://example.com/app.js"));

        // A link to a whitelisted site: its page loads with the ad hosts let through.
        DatabaseManager db = new DatabaseManager(activity);
        db.open(true);
        db.database.execSQL("INSERT INTO WHITELIST (DOMAIN) VALUES (?)", new Object[]{"example.org"});
        // The whitelist row is written and the helper closed before the second tab is made.
        db.helper.close();
        AlbumWebView whitelisted = tab();
        WebViewClient itsClient = shadowOf(whitelisted).getWebViewClient();
        // false lets the WebView load the whitelisted page itself. After that, the same ad request
        // is no longer intercepted.
        assertFalse(itsClient.shouldOverrideUrlLoading(whitelisted, "https://example.org/news"));
        assertNull(itsClient.shouldInterceptRequest(whitelisted, ad));
    }

    @Test
    public void aFinishedPageIsRecordedInHistory() {
        AlbumWebView tab = tab();
        tab.loadUrl("https://example.com/news");
        shadowOf(tab).getWebViewClient().onPageFinished(tab, "https://example.com/news");
        DatabaseManager db = new DatabaseManager(activity);
        db.open(false);
        // onPageFinished writes the URL to the HISTORY table. It also adds the URL, after @#@#, to
        // both the history URL and history title preferences, and here the title entry holds the
        // URL too.
        assertEquals("https://example.com/news", DatabaseUtils.stringForQuery(db.database, "SELECT URL FROM HISTORY", null));
        db.helper.close();
        assertEquals("@#@#https://example.com/news", activity.getSharedPreferences("allhistoryurl", 0).getString("historyurl", null));
        assertEquals("@#@#https://example.com/news", activity.getSharedPreferences("allhistorytitle", 0).getString("historytitle", null));
    }

    @Test
    public void aLinkWithAnotherSchemeOpensItsAppOrItsFallback() {
        AlbumWebView tab = tab();
        WebViewClient client = shadowOf(tab).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(tab, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fscan;end"));
        assertEquals("https://example.com/scan", shadowOf(tab).getLastLoadedUrl());

        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        // Once a dialer resolves the tel: intent, the tab takes tel:123 and starts an activity
        // with it as data instead of loading it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertTrue(client.shouldOverrideUrlLoading(tab, "tel:123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aPageDownloadAsksInABottomSheetAndIsEnqueued() {
        AlbumWebView tab = tab();
        // The arguments are the URL, the user agent, no content disposition, the MIME type and a
        // length of 100. The sheet titles the download with the URL's last path segment.
        shadowOf(tab).getDownloadListener().onDownloadStart("https://example.com/files/clip.mp4", "UA", null, "video/mp4", 100);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text).getRootView();
        assertEquals("Download - clip.mp4", ((TextView) sheet.findViewById(R.id.dialog_text)).getText().toString());
        // OK enqueues the file with the download manager. The first queued row holds the URL and a
        // local path ending in the Video Downloader and Browser folder.
        sheet.findViewById(R.id.action_ok).performClick();
        Cursor enqueued = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        assertEquals("https://example.com/files/clip.mp4", enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_URI)));
        String destination = enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        assertTrue(destination, Uri.parse(destination).getPath().endsWith("/Video Downloader and Browser/clip.mp4"));
    }

    @Test
    public void aFacebookVideoLinkGoesToTheDownloadFlow() {
        AlbumWebView tab = tab();
        ((AlbumWebView.FBDownloader) shadowOf(tab).getJavascriptInterface("FBDownloader")).processVideo("https://video.example.com/v/123_n.mp4?oh=1", "123");
        // The dialog appears only after main-looper work runs. Its file name is the URL's last
        // path segment with the query string dropped.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
        assertEquals("Download - 123_n.mp4", text.getText().toString());
    }

    @Test
    public void aPageThatOpensAWindowGetsANewTabThatReceivesIt() {
        AlbumWebView page = tab();
        final WebView[] received = new WebView[1];
        // The handler the message targets records the WebView found in the transport, and so plays
        // the page that asked for a window.
        Message message = Message.obtain(new Handler(Looper.getMainLooper(), m -> {
            received[0] = ((WebView.WebViewTransport) m.obj).getWebView();
            return true;
        }), 0, page.new WebViewTransport());
        // onCreateWindow returns true. Once the looper runs, the message arrives holding the
        // second tab on the stack, the one built by this class's onCreateWindow.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AlbumStack.size());
        assertSame(AlbumStack.get(1), received[0]);
    }
}
