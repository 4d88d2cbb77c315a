// Stand-in for Google Mobile Ads (not served, an ad service): an ad image is a plain placeholder.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public static class Image {
        /**
         * A fixed colour fill instead of the ad image the SDK downloads.
         */
        private final Drawable drawable = new ColorDrawable(Color.rgb(255, 193, 7));

        public Drawable getDrawable() { return drawable; }
    }
}
