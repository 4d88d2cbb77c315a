/*
 * A Handler bound to an AlbumWebView. handleMessage reads the url entry from the message data,
 * which requestFocusNodeHref fills with the link that was pressed.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.os.Handler;
import android.os.Message;

import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;

public final class BrowserHandler extends Handler
{
    private final AlbumWebView view;
    
    public BrowserHandler(final AlbumWebView view) {
        this.view = view;
    }
    
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        this.view.getBrowserController();
        message.getData().getString("url");
    }
}
