package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import android.graphics.Typeface;

/**
 * App-wide state of the downloader screen: the font of the address field (null keeps the default)
 * and the count of failed downloads.
 */
public final class ThemeApplication {
    public static Typeface appFont;
    /**
     * Static, so one count is shared by the whole process and not kept per screen.
     */
    public static int counter;
}
