package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.google.android.gms.ads.VideoController;

/**
 * Video lifecycle hook for the native ad. Only the end event is overridden, and it adds nothing.
 */
final class anemone_VideoPlayAct$7 extends VideoController.VideoLifecycleCallbacks {
    final anemone_VideoPlayAct act;

    anemone_VideoPlayAct$7(anemone_VideoPlayAct videoPlayAct) {
        act = videoPlayAct;
    }

    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
