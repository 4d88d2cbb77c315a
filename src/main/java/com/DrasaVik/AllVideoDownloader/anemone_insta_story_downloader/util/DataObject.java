package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util;

import android.graphics.Bitmap;

/**
 * One Instagram user as the lists show it: username, full name, id and profile picture, whether it
 * is a favourite, and the picture once loaded.
 */
public final class DataObject {
    public String username;
    public String name;
    public String userId;
    public String imageUrl;
    /**
     * Starts as false, so a user that was never marked reads as not a favourite.
     */
    public Boolean favourite = Boolean.valueOf(false);
    /**
     * Null until the picture has loaded.
     */
    public Bitmap bitmap;
}
