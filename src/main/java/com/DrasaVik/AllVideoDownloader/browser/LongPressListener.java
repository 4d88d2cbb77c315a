/*
 * On a long press, asks the AlbumWebView for the link under the touch point by passing a message
 * from the view's handler to requestFocusNodeHref. A double tap turns the long-press action off
 * until the next onShowPress, so holding the second tap does not start a link lookup.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;

public final class LongPressListener extends GestureDetector.SimpleOnGestureListener
{
    private boolean longPressEnabled;
    private final AlbumWebView view;
    
    public LongPressListener(final AlbumWebView view) {
        this.longPressEnabled = true;
        this.view = view;
    }
    
    public final void onLongPress(final MotionEvent motionEvent) {
        if (this.longPressEnabled) {
            final Message message = this.view.handler.obtainMessage();
            // The target is set to the same handler so that the WebView's reply, with the link in
            // its data, reaches that handler.
            if (message != null) {
                message.setTarget(this.view.handler);
            }
            this.view.requestFocusNodeHref(message);
        }
    }
    
    public final boolean onDoubleTapEvent(final MotionEvent motionEvent) {
        this.longPressEnabled = false;
        return false;
    }
    
    public final void onShowPress(final MotionEvent motionEvent) {
        this.longPressEnabled = true;
    }
}
