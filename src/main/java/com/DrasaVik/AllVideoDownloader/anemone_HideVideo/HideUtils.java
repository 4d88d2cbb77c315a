/*
 * Reads and writes single string values in the private photogallerydata preferences file; getValue
 * returns null for a missing key, which HideLoaderTask uses to find unset sort settings.
 */
package com.DrasaVik.AllVideoDownloader.anemone_HideVideo;

import android.content.Context;
import android.content.SharedPreferences;

public final class HideUtils {

    public static void putValue(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = pref.edit();
        prefsPrivateEditor.putString(key, value);
        // commit writes synchronously; its boolean result is ignored.
        prefsPrivateEditor.commit();
    }

    public static String getValue(Context context, String key) {
        SharedPreferences prfs = context.getSharedPreferences("photogallerydata", Context.MODE_PRIVATE);
        return prfs.getString(key, null);
    }

}
