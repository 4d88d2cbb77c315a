package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.google.android.gms.ads.AdListener;

/**
 * Handles load failures for the first listener. It does nothing.
 */
final class anemone_VideoPlayAct$5 extends AdListener {
    final anemone_VideoPlayAct activity;

    anemone_VideoPlayAct$5(anemone_VideoPlayAct videoPlayAct) {
        activity = videoPlayAct;
    }

    /**
     * A failure leaves the ad placeholder as it is.
     */
    public void onAdFailedToLoad(int i) {
    }
}
