/*
 * Shows a screen with two swipeable tabs, one for downloaded videos and one for downloaded images,
 * with a native ad below them. onCreate sets up the toolbar's up button and fills a
 * TabPagerAdapter with a VideoFragment and an ImageFragment. It links that adapter to the
 * TabLayout, then sizes the ad container from the screen height kept in AdHelper's static fields.
 * It then builds an AdLoader whose loaded callback inflates the native ad layout, fills its views
 * and swaps it into the placeholder frame. Both the up arrow and the back key end in the default
 * back behaviour.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.TabPagerAdapter;
import com.DrasaVik.AllVideoDownloader.hidden.ImageFragment;
import com.DrasaVik.AllVideoDownloader.hidden.VideoFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class anemone_DownloadManagerAct extends AppCompatActivity {

    /**
     * When 0, the ad's media and image views get height 0; any other value keeps the height
     * computed in the ad callback.
     */
    int adVisible = 1;
    /**
     * Ad height in units of a 1280-pixel-tall screen. At 200 on a 1920-pixel screen the container
     * gets 200 * 1920 / 1280 = 300 pixels.
     */
    int adHeight = 200;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.anemone_act_download_manager);
        setSupportActionBar((Toolbar) findViewById(R.id.download_manager_toolbar));
        // getSupportActionBar is non-null here only because the toolbar was installed on the
        // previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ViewPager findViewById = (ViewPager) findViewById(R.id.download_manager_viewpager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new VideoFragment(), "My Videos");
        tabPagerAdapter.addFragment(new ImageFragment(), "My Images");
        // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from the
        // adapter's pages.
        findViewById.setAdapter(tabPagerAdapter);
        ((TabLayout) findViewById(R.id.download_manager_tab)).setupWithViewPager(findViewById);

      //Ad Dimension Start
        AdHelper.onUserAction();
        // Writes shared static state in AdHelper; the history screen does not set adMode, so it
        // keeps whatever value was last written.
        AdHelper.adMode = 1;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // These static fields are read again inside the ad callback below, so they must be set
        // before loadAd is called.
        AdHelper.screenWidth = displayMetrics.widthPixels;
        AdHelper.screenHeight = displayMetrics.heightPixels;
        ((FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.hybridads)).getLayoutParams()).height = (AdHelper.screenHeight * adHeight) / 1280;
        //Ad Dimension End
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad));
        // Runs when an ad arrives and replaces whatever the placeholder frame holds with a freshly
        // inflated ad view.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Colour 0 is fully transparent, which clears the container's background once an
                // ad is ready.
                anemone_DownloadManagerAct.this.findViewById(R.id.hybridads).setBackgroundColor(0);
                int i;
                FrameLayout frameLayout = (FrameLayout) anemone_DownloadManagerAct.this.findViewById(R.id.fl_adplaceholder);
                // 0 is View.VISIBLE, so the placeholder is revealed only after an ad has loaded.
                frameLayout.setVisibility(0);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) anemone_DownloadManagerAct.this.getLayoutInflater().inflate(R.layout.admob_native_v3, null);
                VideoController videoController = unifiedNativeAd.getVideoController();
                // The callback only passes through to the default, so the end of a video triggers
                // nothing here.
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public final void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = (MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
                ImageView imageView = (ImageView) unifiedNativeAdView.findViewById(R.id.ad_image);
                // The media area gets a height only when adHeight is above 300; at the current 200
                // it is 0, and only the text parts of the ad take space.
                if (adHeight > 300) {
                    double d = adHeight;
                    Double.isNaN(d);
                    i = (int) (d / 2.5d);
                } else {
                    i = 0;
                }
                // Integer math: with adHeight 400, i = 160, and on a 1920-pixel screen mediaHeight = 160 *
                // 1920 / 1280 = 240.
                int mediaHeight = (adVisible == 0 ? 0 : i) * AdHelper.screenHeight / 1280;
                ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = mediaHeight;
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = mediaHeight;
                // Video ads are bound to the MediaView and the image view is hidden (8 is
                // View.GONE). Other ads use the image view with their first image, and a list with
                // no images leaves that view blank.
                if (videoController.hasVideoContent()) {
                    unifiedNativeAdView.setMediaView(mediaView);
                    imageView.setVisibility(8);
                    videoController.getAspectRatio();
                } else {
                    unifiedNativeAdView.setImageView(imageView);
                    mediaView.setVisibility(8);
                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images.size() > 0) {
                        imageView.setImageDrawable(images.get(0).getDrawable());
                    }
                }
                // The asset views are registered on the ad view before setNativeAd so the SDK
                // knows which views belong to the ad.
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                // Icon and advertiser are optional in a native ad. Each is hidden when absent and
                // made visible when present.
                if (unifiedNativeAd.getIcon() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(8);
                } else {
                    ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    unifiedNativeAdView.getIconView().setVisibility(0);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(8);
                } else {
                    ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(0);
                }
                unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                // Clearing first means a later load replaces the ad instead of stacking a second
                // one.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        // A failed load is ignored, leaving the placeholder hidden as laid out.
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int i) {
            }
        });
        // Video ads start muted.
        VideoOptions build = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions build2 = new NativeAdOptions.Builder().setVideoOptions(build).build();
        builder.withNativeAdOptions(build2);

        AdLoader.Builder adListener = builder.withAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public final void onAdFailedToLoad(int i) {
            }
        });
        // Sends a single ad request with default targeting; the result arrives in the callbacks
        // registered above.
        adListener.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so it behaves the same as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
