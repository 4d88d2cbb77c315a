/*
 * Builds a browser tab from a WebView and its helpers. The constructor wires the page, chrome and
 * download clients, a long-press detector and a JavaScript bridge, and makes the AlbumHolder that
 * draws the tab in the strip. Typed text goes through loadUrl, which turns a bare address or
 * search words into a full URL. The controller hears load progress only while the tab is selected,
 * and select and deselect keep that foreground flag in step with the holder.
 */
package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.DrasaVik.AllVideoDownloader.browser.BrowserChromeClient;
import com.DrasaVik.AllVideoDownloader.browser.BrowserHandler;
import com.DrasaVik.AllVideoDownloader.browser.BrowserWebClient;
import com.DrasaVik.AllVideoDownloader.browser.CookieFilter;
import com.DrasaVik.AllVideoDownloader.browser.FileDownloadListener;
import com.DrasaVik.AllVideoDownloader.browser.JavascriptFilter;
import com.DrasaVik.AllVideoDownloader.browser.LongPressListener;
import com.DrasaVik.AllVideoDownloader.browser.WhitelistFilter;
import com.DrasaVik.AllVideoDownloader.util.ViewUtils;

/**
 * A browser tab: a WebView with its clients, its ad-block list and its view in the tab strip.
 */
public class AlbumWebView extends WebView implements AlbumContainer {

    public static boolean videoScanEnabled = false;

    /**
     * Work posted here by the JavaScript bridge runs on this handler's thread.
     */
    public Handler handler;

    public boolean redrawOnFinish = false;

    /**
     * Not final because setBrowserController swaps it, and the holder keeps its own copy that must
     * change with it.
     */
    private AlbumCallback controller;

    private final AlbumHolder albumHolder;

    private final WhitelistFilter adBlock;

    private final GestureDetector gestureDetector;

    /**
     * True only between select and deselect; updateProgress reads it.
     */
    private boolean foreground = false;

    private int flag = 0;

    public AlbumWebView(Context context, AlbumCallback controller) {
        super(context);
        this.controller = controller;
        this.adBlock = new WhitelistFilter(context);
        new CookieFilter(context);
        new JavascriptFilter(context);
        this.albumHolder = new AlbumHolder(context, this, controller);
        this.handler = new BrowserHandler(this);
        // Finds long presses from the events that onTouchEvent passes along.
        this.gestureDetector = new GestureDetector(context, new LongPressListener(this));
        setWebViewClient(new BrowserWebClient(this));
        setWebChromeClient(new BrowserChromeClient(this));
        setDownloadListener(new FileDownloadListener(context));
        // The name given here is the object name that page scripts call, as
        // FBDownloader.processVideo(...).
        addJavascriptInterface(new FBDownloader(), "FBDownloader");
    }

    /**
     * The bridge that the script injected into Facebook pages calls with a video's link: the link
     * goes to the same ask-then-download flow as a download that the page starts.
     */
    public final class FBDownloader {

        @JavascriptInterface
        public void processVideo(final String src) {
            // Bridge methods are called on a WebView thread, not the UI thread, so the work is
            // handed to the handler before it reads the WebView settings or starts the listener.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes no content disposition and a content length of 0: only the link, the
                    // tab's user agent and the video MIME type are known.
                    new FileDownloadListener(getContext()).onDownloadStart(src, getSettings().getUserAgentString(), null, "video/mp4", 0);
                }
            });
        }

        @JavascriptInterface
        public void processVideo(String src, String videoId) {
            processVideo(src);
        }
    }

    /**
     * An address loads as it is (with http:// added when it has no scheme); other words load as a
     * search on the engine chosen in the settings.
     */
    @Override
    public void loadUrl(String url) {
        if (url != null && !url.trim().isEmpty() && !URLUtil.isValidUrl(url)) {
            url = url.trim();
            if (Patterns.WEB_URL.matcher(url).matches()) {
                url = "http://" + url;
            } else {
                // Any saved name other than Bing and Yahoo! India falls back to Google, as the
                // default does.
                String engine = getContext().getSharedPreferences("savesearchengine", Context.MODE_PRIVATE).getString("savetext", "Google");
                String query = Uri.encode(url);
                if ("Bing".equals(engine)) {
                    url = "https://www.bing.com/search?q=" + query;
                } else if ("Yahoo! India".equals(engine)) {
                    url = "https://in.search.yahoo.com/search?p=" + query;
                } else {
                    url = "https://www.google.com/search?q=" + query;
                }
            }
        }
        super.loadUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's answer is ignored so the WebView still scrolls and takes taps as usual.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void applySettings() {
        ViewUtils.setupWebView(getContext(), this);
    }

    public boolean isLoadFinished() {
        // WebView progress runs from 0 to 100.
        return getProgress() >= 100;
    }

    public synchronized void updateProgress(int progress) {
        // A background tab's loading never moves the progress shown for the selected tab.
        if (foreground) {
            controller.onProgressChanged(progress);
        }
    }

    public synchronized void updateTitle(String title) {
        albumHolder.setTitle(title);
    }

    public WhitelistFilter getAdBlock() {
        return adBlock;
    }

    public AlbumCallback getBrowserController() {
        return controller;
    }

    public void setBrowserController(AlbumCallback controller) {
        this.controller = controller;
        this.albumHolder.controller = controller;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAlbumTitle(String title) {
        albumHolder.setTitle(title);
    }

    @Override
    public View getAlbumView() {
        return albumHolder.albumView;
    }

    @Override
    public void setAlbumCover(Bitmap bitmap) {
        albumHolder.setCover(bitmap);
    }

    @Override
    public void select() {
        albumHolder.select();
        foreground = true;
    }

    @Override
    public void deselect() {
        albumHolder.deselect();
        foreground = false;
    }
}
