/*
 * Provides a ViewPager whose swiping is off until setScroll(true) is called. While off, it neither
 * intercepts touches meant for its children nor pages on its own touches. Every
 * setCurrentItem(int) call switches pages without animation.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class anemone_NoScrollViewPager extends ViewPager {
    private boolean scrollEnabled;
    public anemone_NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled)
            return super.onInterceptTouchEvent(ev);
        // Returning false lets child views receive the whole gesture.
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            // Consuming the event without passing it to ViewPager keeps the pager from moving.
            return true;
        }
    }
    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled=scrollEnabled;
    }
    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll to false, so page changes jump directly.
        super.setCurrentItem(item, false);
    }
}
