// Stand-in for Google Mobile Ads (not served, an ad service): the stand-in's ads carry no video.
package com.google.android.gms.ads;

public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {}

    /**
     * Always false here; the real controller reports true for ads with video.
     */
    public boolean hasVideoContent() { return false; }

    public float getAspectRatio() { return 0f; }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {}
    }
}
