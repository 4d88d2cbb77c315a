package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.graphics.BitmapFactory;

public final class SampleSizeCalculator {
    /**
     * Picks an integer sample size by raising the divisor one step at a time until either
     * dimension drops below its requested size. Example: 1000x800 with 300x300 gives 4, since
     * 1000/4=250 falls below 300. Stays 1 when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // These keep the original size; each pass divides them by the new divisor rather than
            // halving the last result.
            final int halfHeight = height ;
            final int halfWidth = width ;

            while ((height >= reqHeight)
                    && (width >= reqWidth)) {
                inSampleSize++;
                        height = halfHeight / inSampleSize;
                width = halfWidth /inSampleSize;
            }
        }
        return inSampleSize;
    }
}
