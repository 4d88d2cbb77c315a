package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.google.android.gms.ads.AdListener;

/**
 * This listener is the one active at build(). Failures are ignored.
 */
final class anemone_VideoPlayAct$6 extends AdListener {
    final anemone_VideoPlayAct activity;

    anemone_VideoPlayAct$6(anemone_VideoPlayAct videoPlayAct) {
        activity = videoPlayAct;
    }

    public void onAdClicked() {
        super.onAdClicked();
    }

    public void onAdFailedToLoad(int i) {
    }
}
