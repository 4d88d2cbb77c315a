/*
 * Follows one finger gesture on a tab view: once the finger moves past the touch slop, the view
 * follows it vertically. On release the view snaps back and either dismisses through the callback
 * or stays.
 */
package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a tab view be swiped up or down; a swipe longer than half its height dismisses it.
 */
public class AlbumTouchListener implements View.OnTouchListener {

    public interface Callback {
        void onDismiss();
    }

    private final View view;
    private final Callback callback;
    private final int slop;
    private float downY;
    private boolean swiping;

    public AlbumTouchListener(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
        this.slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Measured from the previous down point; on ACTION_DOWN this value is unused because downY
        // is reset first.
        float deltaY = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                swiping = false;
                // Returning false leaves the down event to the view's own handling, such as taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, the gesture stays a swipe even if the finger comes back near
                // the start.
                swiping = swiping || Math.abs(deltaY) > slop;
                if (swiping) {
                    view.setTranslationY(deltaY);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setTranslationY(0);
                // Only a real release can dismiss, never CANCEL. With a height of 300, a 160-pixel
                // drag dismisses and a 140-pixel one snaps back.
                if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(deltaY) > view.getHeight() / 2) {
                    callback.onDismiss();
                }
                return swiping;
        }
        return false;
    }
}
