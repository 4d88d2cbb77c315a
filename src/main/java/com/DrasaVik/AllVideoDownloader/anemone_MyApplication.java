/*
 * Installs multidex, starts Crashlytics through Fabric and opens one shared preferences file,
 * keeping its reader and editor in static fields. The static helpers store and read two boolean
 * flags and a day number in that file. They rely on onCreate having run first, because the static
 * fields are null until then.
 */
package com.DrasaVik.AllVideoDownloader;

import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

public class anemone_MyApplication extends Application {
    private static anemone_MyApplication instance;
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by anything the
        // app starts.
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        prefs = getSharedPreferences("MY_PREFS_NAME", 0);
        prefsEditor = prefs.edit();
    }

    public static void setCheckFlag() {
        // commit() writes synchronously on the calling thread; its success result is ignored here
        // and in the other setters.
        prefsEditor.putBoolean("check", true).commit();
    }

    public static boolean isCheckFlag() {
        return prefs.getBoolean("check", false);
    }

    public static void setCheckedFlag() {
        prefsEditor.putBoolean("checked", true).commit();
    }

    public static boolean isCheckedFlag() {
        return prefs.getBoolean("checked", false);
    }

    public static void setToday(int today) {
        prefsEditor.putInt("today", today).commit();
    }

    public static int getToday() {
        // Returns 0 when nothing is stored, a value that no day of the month (1 to 31) equals.
        return prefs.getInt("today", 0);
    }

    // Ads are off only for a paid user; the app has no purchase code, so nothing sets this.
    static boolean adFree;

    public static boolean isAdFree() {
        return adFree;
    }
}
