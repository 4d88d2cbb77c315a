/*
 * Image view whose measured height is forced to its measured width, so it lays out as a square.
 */
package com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class anemone_SqImage extends ImageView {

    public anemone_SqImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Keeps the view square using the measured width.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec reaches super but its result is then overridden.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
