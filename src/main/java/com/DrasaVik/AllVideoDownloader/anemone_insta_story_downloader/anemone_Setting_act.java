/*
 * A settings screen with rate, share and feedback rows, plus a native ad placed into a placeholder
 * frame. onCreate wires the row listeners and starts an interstitial load through AdHelper. It
 * then stores the screen size in AdHelper's static fields. Last, it builds an AdLoader whose
 * callback inflates admob_native, sizes its media and image views from the stored height, fills in
 * the assets and swaps the view into fl_adplaceholder. The callback reads AdHelper.screenHeight,
 * which onCreate sets before the load is requested.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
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

public class anemone_Setting_act extends AppCompatActivity {
    LinearLayout rateLayout, feedbackLayout, shareLayout ;
    SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Settings");

        // add back arrow to toolbar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Private preferences file named "session".
        prefs = getSharedPreferences("session",MODE_PRIVATE);

        // Defaults to true when the key has never been written.
        boolean note = prefs.getBoolean("notification", true);

        shareLayout =(LinearLayout) findViewById(R.id.share);
        rateLayout =(LinearLayout) findViewById(R.id.rate);
        feedbackLayout =(LinearLayout) findViewById(R.id.feedback);

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //rate and share start

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store app. If no activity handles it, the catch
                // falls back to the store web page for the same package id.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of this app's back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent localIntent = new Intent("android.intent.action.SEND");
                localIntent.setType("text/plain");
                localIntent.putExtra("android.intent.extra.SUBJECT", "Insta saver");
                // The share text names a fixed package id instead of calling getPackageName as the
                // rate handler does.
                localIntent.putExtra("android.intent.extra.TEXT", "\n Check out the App at : \n\nhttps://play.google.com/store/apps/details?id=com.DrasaVik.AllVideoDownloader" + "\n\n");
                // createChooser shows the app picker, titled "choose one", on every share.
                startActivity(Intent.createChooser(localIntent, "choose one"));
            }
        });

        AdHelper.loadInterstitial(anemone_Setting_act.this);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // The native ad callback below reads screenHeight from here when it sizes the media and
        // image views.
        AdHelper.screenWidth = localDisplayMetrics.widthPixels;
        AdHelper.screenHeight = localDisplayMetrics.heightPixels;
        // The ad unit id comes from the native_ad string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                // The placeholder is made visible only here, when an ad has actually loaded.
                frameLayout.setVisibility(View.VISIBLE);

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.admob_native, null);

                VideoController vc = nativeAd.getVideoController();

                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                MediaView mediaView = adView.findViewById(R.id.ad_media);

                ImageView mainImageView = adView.findViewById(R.id.ad_image);

                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
                // Height scales with screen height against a 1280-pixel baseline. A
                // 1920-pixel-tall screen gives 1920 * 100 / 1280 = 150, and a 1280-pixel one gives
                // 100. Multiplying before dividing keeps integer truncation to the last step.
                params1.height = AdHelper.screenHeight * 100 / 1280;

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mainImageView.getLayoutParams();
                params2.height = AdHelper.screenHeight * 100 / 1280;

                // Video ads use the MediaView and hide the static image. Other ads show the first
                // image, if there is one, and hide the MediaView.
                if (vc.hasVideoContent())
                {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                    vc.getAspectRatio();

                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    List<NativeAd.Image> images = nativeAd.getImages();
                    if (images.size() > 0) {
                        mainImageView.setImageDrawable(images.get(0).getDrawable());
                    }

                }

                // Asset views must be registered on the UnifiedNativeAdView so the ads SDK can
                // attribute clicks and impressions to them.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));



                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // Icon and advertiser are optional assets; each view is hidden when its asset is
                // null.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // This must be called last.
                adView.setNativeAd(nativeAd);

                // Add the UnifiedNativeAdView to my native ad frame
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };
        // withAdListener is called again below with adListener2, and that later listener is the
        // one used for the built loader.
        builder.withAdListener(adListener);
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions    mNativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(mNativeAdOptions);
        AdListener adListener2 = new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        };

        AdLoader AdLoader = builder.withAdListener(adListener2).build();
        AdRequest AdRequest= new AdRequest.Builder().build();
        // Loading runs asynchronously. A success reaches the native ad callback above, while both
        // failure handlers do nothing, so the frame is never made visible on failure.
        AdLoader.loadAd(AdRequest);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow simply finishes this activity.
                finish();
                return true;

            default:
                // Any other item returns false and is left unhandled here.
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
