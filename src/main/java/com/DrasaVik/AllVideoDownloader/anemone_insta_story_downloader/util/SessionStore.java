package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Instagram login state: the preferences file that AppUtils keeps the session values in.
 */
public final class SessionStore {
    final SharedPreferences preferences;

    public SessionStore(Context context) {
        // This is the same file name as AppUtils uses, so both see the same session values, and
        // clearing the file through either one clears it for both.
        this.preferences = context.getSharedPreferences(AppUtils.PREFERENCES, Context.MODE_PRIVATE);
    }
}
