package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.graphics.BitmapFactory;

public final class SampleSizeCalculator {
    /**
     * Picks the largest integer sample size that keeps both dimensions at or above their requested
     * size. Example: 1000x800 with 300x300 gives 2, since 800/3=266 would fall below 300. Stays 1
     * when the image already fits.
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

            while ((halfHeight / (inSampleSize + 1) >= reqHeight)
                    && (halfWidth / (inSampleSize + 1) >= reqWidth)) {
                inSampleSize++;
                        height = halfHeight / inSampleSize;
                width = halfWidth /inSampleSize;
            }
        }
        return inSampleSize;
    }
}
