// Stand-in for Google Mobile Ads (not served, an ad service): the plain ad that the stand-in answers with.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd extends NativeAd {
    private final VideoController videoController = new VideoController();
    private final NativeAd.Image image = new NativeAd.Image();

    /**
     * Fixed texts here; a real ad carries the advertiser's own.
     */
    public String getHeadline() { return "Sponsored"; }

    public String getCallToAction() { return "Open"; }

    public String getAdvertiser() { return "Advertiser"; }

    public NativeAd.Image getIcon() { return image; }

    public List<NativeAd.Image> getImages() { return Collections.singletonList(image); }

    public VideoController getVideoController() { return videoController; }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
