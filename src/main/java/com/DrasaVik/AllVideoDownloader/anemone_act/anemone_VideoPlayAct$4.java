package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Fills the native ad layout and places it in the placeholder, replacing any earlier ad.
 */
final class anemone_VideoPlayAct$4 implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final anemone_VideoPlayAct activity;

    anemone_VideoPlayAct$4(anemone_VideoPlayAct videoPlayAct) {
        activity = videoPlayAct;
    }

    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        activity.findViewById(R.id.hybridads).setBackgroundColor(0);
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        frameLayout.setVisibility(View.VISIBLE);

        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_native_v3, null);
        VideoController videoController = unifiedNativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new anemone_VideoPlayAct$7(activity));
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        ImageView imageView = unifiedNativeAdView.findViewById(R.id.ad_image);

        // Media is shown only when adMediaSize is greater than 300. With the default of 200 the
        // height is 0. At 400 it is 400/2.5 = 160 before scaling.
        int mediaHeight = activity.adMediaEnabled == 0 ? 0 : (activity.adMediaSize <= 300 ? 0 : (int) (((double) activity.adMediaSize) / 2.5d));

        // Scaled like the container against a 1280-pixel height. For example, 160 on a 1920-pixel
        // screen gives 240.
        mediaHeight = (AdHelper.screenHeight*mediaHeight)/1280;
        ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = mediaHeight;
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = mediaHeight;

        // Video ads use the MediaView and image ads the ImageView. Whichever is not used is
        // hidden.
        if (videoController.hasVideoContent()) {
            unifiedNativeAdView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
            videoController.getAspectRatio();
        } else {
            unifiedNativeAdView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            List images = unifiedNativeAd.getImages();
            // An ad may come with no images, which leaves the ImageView empty.
            if (images.size() > 0) {
                imageView.setImageDrawable(((NativeAd.Image) images.get(0)).getDrawable());
            }
        }
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd must come after all asset views are bound, so that they are registered with
        // the ad.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
        frameLayout.removeAllViews();
        frameLayout.addView(unifiedNativeAdView);
    }
}
