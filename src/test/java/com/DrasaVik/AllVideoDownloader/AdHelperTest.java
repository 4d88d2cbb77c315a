/*
 * Checks AdHelper's interstitial cycle under Robolectric. A load completes only when the main
 * looper runs. Once an ad has been shown, a new instance takes the shared field and loads in its
 * turn.
 */
package com.DrasaVik.AllVideoDownloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void interstitialIsShownOnceLoadedAndLoadedAgainAfterItCloses() {
        AdHelper.loadInterstitial(RuntimeEnvironment.getApplication());
        InterstitialAd first = AdHelper.interstitialAd;
        AdHelper.showInterstitial();
        assertFalse("nothing is shown before the ad has loaded", first.isLoaded());
        // Idling runs the posted load result; before it, isLoaded is false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isLoaded());
        // showInterstitial skips one call in three at random; a shown ad closes at once.
        for (int i = 0; i < 100 && AdHelper.interstitialAd == first; i++) AdHelper.showInterstitial();
        // If all hundred calls pass without a show, the field still holds the first ad and this
        // fails.
        assertNotSame(first, AdHelper.interstitialAd);
        assertFalse(first.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdHelper.interstitialAd.isLoaded());
    }
}
