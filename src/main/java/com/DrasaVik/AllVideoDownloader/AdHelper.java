/*
 * Holds the app's ad and rating state as public statics. loadInterstitial creates one interstitial
 * ad, requests it, and attaches a listener that builds and loads a new one whenever the current ad
 * is closed or fails to load, so a loaded ad is normally waiting. showInterstitial and
 * onUserAction display that ad on about two calls in three. showRatePrompt shows a dialog on about
 * three calls in four and sends the user to the app's store page.
 */
package com.DrasaVik.AllVideoDownloader;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public final class AdHelper
{
    public static int adCounter = 0;
    /**
     * Replaced on each loadInterstitial call and null until the first one, which is why
     * showInterstitial checks for null.
     */
    static InterstitialAd interstitialAd;
    public static int rateCounter = 0;
    public static int unusedCounterC = 0;
    public static int unusedCounterD = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    // Set to 1 by the status saver; the main screen may show an interstitial on its next resume.
    public static int adFlag = 0;
    public static int adMode = 0;

    public static void loadInterstitial(final Context context) {
        (AdHelper.interstitialAd = new InterstitialAd(context)).setAdUnitId(context.getResources().getString(R.string.inter_ad));
        AdHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
        // Both closing and failing call loadInterstitial again, which builds a fresh
        // InterstitialAd rather than reusing this one; each retry starts immediately, with no
        // delay or retry count.
        AdHelper.interstitialAd.setAdListener(new AdListener() {
            public final void onAdClosed() {
                super.onAdClosed();
                loadInterstitial(context);
            }

            public final void onAdFailedToLoad(final int n) {
                super.onAdFailedToLoad(n);
                loadInterstitial(context);
            }

            public final void onAdLoaded() {
                super.onAdLoaded();
            }

            public final void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public static void showInterstitial() {
        // nextInt(3) yields 0, 1 or 2, and a 2 returns without showing, so about one call in three
        // is skipped.
        final int nextInt = new Random().nextInt(3);
        if (nextInt == 2) {
            return;
        }
        // Shows the ad only when it has finished loading; otherwise the call does nothing and
        // nothing is queued for later.
        if (AdHelper.interstitialAd != null && AdHelper.interstitialAd.isLoaded()) {
            AdHelper.interstitialAd.show();
        }
    }

    /**
     * A user action on a screen is a chance to show the interstitial.
     */
    public static void onUserAction() {
        showInterstitial();
    }

    public static void showRatePrompt(final Context context) {
        // nextInt(4) yields 0 to 3, and a 2 skips the dialog, so it appears on about three calls
        // in four.
        final int nextInt = new Random().nextInt(4);
        if (nextInt == 2) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle((CharSequence)"Enjoying our app?");
        builder.setMessage((CharSequence)"Please tap stars and Rate it!");
        builder.setPositiveButton("RATE", new DialogInterface.OnClickListener() {
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                // The application flags are updated before either store link is opened, so they
                // change even if opening the store fails.
                if (anemone_MyApplication.isCheckFlag()) {
                    anemone_MyApplication.setCheckedFlag();
                }
                anemone_MyApplication.setCheckFlag();
                final StringBuilder sb = new StringBuilder();
                sb.append(context.getPackageName());
                final String string = sb.toString();
                try {
                    final Context marketContext = context;
                    final StringBuilder sb2 = new StringBuilder();
                    sb2.append("market://details?id=");
                    sb2.append(string);
                    marketContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb2.toString())));
                }
                catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    final Context webContext = context;
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append("https://play.google.com/store/apps/details?id=");
                    sb3.append(string);
                    webContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb3.toString())));
                }
            }
        });
        builder.setNegativeButton((CharSequence)"Later", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                // Later only dismisses the dialog, and no flag or counter changes.
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }
}
