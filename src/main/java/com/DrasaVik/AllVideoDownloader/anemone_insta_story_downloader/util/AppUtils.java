package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the story saver: the network check, messages, and the saved session values and
 * favourite user ids (preferences file "instaSave", which logout clears).
 */
public final class AppUtils {
    static final String PREFERENCES = "instaSave";

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when no network is up, and that counts as unavailable.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A value never saved reads as "2.8", which the callers take as "not logged in". */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "2.8");
    }

    public static void savePreference(Context context, String value, String key) {
        // commit writes before it returns, so a read right after it sees the new value; it runs on
        // the caller's thread.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The ids of the favourite users, or null when none was ever saved. */
    public static List<String> getFavouriteList(Context context) {
        // A list that was never saved gives null here, which differs from an empty list.
        String ids = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("favourite", null);
        // TextUtils.split gives an empty array for an empty string, so a saved empty list reads
        // back as empty and not as [""]. The ArrayList copy lets callers add and remove ids.
        return ids == null ? null : new ArrayList<>(Arrays.asList(TextUtils.split(ids, ",")));
    }

    public static void saveFavouriteList(Context context, List<String> ids) {
        // Ids are joined with commas, so ["12","34"] is stored as "12,34". An id that holds a
        // comma would read back as two ids.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("favourite", TextUtils.join(",", ids)).commit();
    }
}
