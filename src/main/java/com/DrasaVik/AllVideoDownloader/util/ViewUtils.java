package com.DrasaVik.AllVideoDownloader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;

import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;

public final class ViewUtils {

    /**
     * The settings every tab browses with: scripts and page storage on, pages may open new windows
     * (each becomes a new tab), pinch zoom without the zoom buttons.
     */
    public static void setupWebView(Context context, AlbumWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Draws the view, scaled to the given width, into a new bitmap of the given size (a tab's
     * cover).
     */
    public static Bitmap capture(View view, float width, float height, Bitmap.Config config) {
        // The float sizes are cut to whole pixels, so 120.7 becomes 120.
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, config);
        // Parts that the view leaves transparent show as white.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        // A view that is not laid out has width 0. It is drawn unscaled so that nothing is divided
        // by zero.
        if (view.getWidth() > 0) {
            // The same factor on both axes keeps the aspect ratio. A view 1080 wide drawn into 270
            // uses 0.25, and anything below the bitmap's height is cut off.
            canvas.scale(width / view.getWidth(), width / view.getWidth());
        }
        view.draw(canvas);
        return bitmap;
    }
}
