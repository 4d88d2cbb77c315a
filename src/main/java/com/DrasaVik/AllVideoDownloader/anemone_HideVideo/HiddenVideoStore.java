/*
 * Stores string lists in the default shared preferences, each list flattened into one string
 * joined by a fixed separator and split back on read.
 */
package com.DrasaVik.AllVideoDownloader.anemone_HideVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class HiddenVideoStore {

    private SharedPreferences prefs;

    public HiddenVideoStore(Context context) {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public final ArrayList<String> getList(String key) {

        // An absent or empty value yields an empty list, and an element that itself contains the
        // separator comes back as several elements.
        return new ArrayList<>(Arrays.asList(TextUtils.split(prefs.getString(key, ""), "‚‗‚")));
    }

    public final void putList(String key, ArrayList<String> marray) {

        prefs.edit().putString(key, TextUtils.join("‚‗‚", marray.toArray(new String[marray.size()]))).apply();
    }
}
