/*
 * Shows a loaded native ad in the activity's placeholder frame. It makes the frame visible,
 * inflates a new ad view from the admob_native layout, and lets the activity's
 * populateNativeAdView fill that view from the ad. It then puts the view into the frame as the
 * frame's only child.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.view.View;
import android.widget.FrameLayout;

import com.DrasaVik.AllVideoDownloader.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

final class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
  final anemone_MainAct activity;

  NativeAdLoadedListener(anemone_MainAct paramMainActivity) {
    activity = paramMainActivity;
  }
  
  @Override
  public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
  {
    FrameLayout fl_nativeAd;
    (fl_nativeAd = (FrameLayout)activity.findViewById(R.id.fl_adplaceholder)).setVisibility(View.VISIBLE);
    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView)activity.getLayoutInflater().inflate(R.layout.admob_native, null);
    anemone_MainAct.populateNativeAdView(this.activity, unifiedNativeAd, unifiedNativeAdView);
    // Clearing the frame first means a later ad replaces the earlier view instead of stacking
    // beside it.
    fl_nativeAd.removeAllViews();
    fl_nativeAd.addView(unifiedNativeAdView);
  }
}
