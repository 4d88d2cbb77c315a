/*
 * Shows one image file full screen with zoom, lets the user copy it into the app's folder on
 * external storage, and fills a native ad slot below it. onCreate does all the work in order. It
 * reads the file path from the launching intent and checks a stored preference to decide whether
 * the save button is shown. It then loads the image with Glide, sometimes shows an interstitial,
 * sizes the ad container from the screen height, and starts an AdMob native ad request. The save
 * handler reads imageFile, and the ad callback reads the adHeight and showMedia fields.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess.MediaFileSaver;
import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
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

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import uk.co.senab.photoview.PhotoView;

public class anemone_ShowImgWhtsappAct extends AppCompatActivity {
    File imageFile;
    FloatingActionButton saveButton;
    /**
     * Setting this to 0 forces the ad's media and image views to zero height; any other value
     * leaves the height derived from adHeight.
     */
    int showMedia = 1;
    /**
     * Ad height in pixels for a 1280px-tall reference screen, scaled to the real screen height. At
     * 300 or less the ad's media area gets zero height.
     */
    int adHeight = 200;

    public void onCreate(Bundle objectBundle) {
        super.onCreate(objectBundle);
        setContentView(R.layout.anemone_act_show_img_whtsapp);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_showwhtsappimg));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.photoview);
        // Creates the destination folder up front so the later copy has a place to write; if the
        // folder already exists, mkdirs simply returns false, which is ignored.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser/").mkdirs();
        // The caller must pass the image's path under "imgposition"; without extras this line
        // throws before anything is shown.
        this.imageFile = new File(getIntent().getExtras().getString("imgposition"));
        PhotoView photoImageViewRef = (PhotoView) findViewById(R.id.img_showwhtsappimg);
        this.saveButton = (FloatingActionButton) findViewById(R.id.save_showwhtsappimg);
        // Private preference "downloadmyimage" defaults to false, so the save button stays hidden
        // (GONE) unless it was stored as true.
        boolean savewhatsappimagebool = getSharedPreferences("checkimage", 0).getBoolean("downloadmyimage", false);
        if (savewhatsappimagebool) {
            this.saveButton.setVisibility(0);
        }
        else if (!savewhatsappimagebool) {
            this.saveButton.setVisibility(8);
        }
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View saveButtonRef) {
                String saveTofilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Downloader and Browser/";
                // Names of already saved images are kept in one preference string, read with an
                // empty-string default.
                String savedNames = anemone_ShowImgWhtsappAct.this.getSharedPreferences("checkstatusimage", 0).getString("statusimage", "");
                if (savedNames != null) {
                    // MediaFileSaver checks whether this file's name is among the stored names,
                    // which stops a second copy of the same file.
                    if (MediaFileSaver.isSavedName(savedNames, anemone_ShowImgWhtsappAct.this.imageFile.getName())) {
                        Toast.makeText(anemone_ShowImgWhtsappAct.this.getApplicationContext(), "Image Already Downloaded !!!", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try {
                            // Destination is the app folder plus the source file's own name, so a
                            // source at any path keeps its name in the copy.
                            String externalStorageDirImgfilePath = String.valueOf(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Downloader and Browser/" + anemone_ShowImgWhtsappAct.this.imageFile.getName()));
                            MediaFileSaver.copyAndScan(anemone_ShowImgWhtsappAct.this.imageFile, externalStorageDirImgfilePath, anemone_ShowImgWhtsappAct.this.getApplicationContext());
                        }
                        catch (IOException e) {
                            // On a failed copy the method returns early, so neither the success
                            // toast nor the media scan below runs.
                            e.printStackTrace();
                            Toast.makeText(anemone_ShowImgWhtsappAct.this, "Image Not Saved !!!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(anemone_ShowImgWhtsappAct.this, "Image Saved to Gallery !!!", Toast.LENGTH_SHORT).show();
                        // Asks the system media scanner to index the new copy so it appears in the
                        // gallery. The URI is rebuilt from the same folder and name used as the
                        // copy destination.
                        Intent objectIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        objectIntent.setData(Uri.fromFile(new File(saveTofilePath + anemone_ShowImgWhtsappAct.this.imageFile.getName())));
                        anemone_ShowImgWhtsappAct.this.sendBroadcast(objectIntent);
                    }
                }
            }
        });
        ((DrawableRequestBuilder) Glide.with(this).from(File.class).load(this.imageFile)).into(photoImageViewRef);
        // nextInt(3) yields 0, 1 or 2, so an interstitial is requested on roughly one visit in
        // three.
        int nextInt = new Random().nextInt(3);
        if (nextInt == 1) {
            AdHelper.showInterstitial();
        }
        DisplayMetrics objectDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(objectDisplayMetrics);
        // Screen size is stored in AdHelper's static fields before the height calculations below,
        // which read them; doing them in the other order would scale with stale or zero values.
        AdHelper.screenWidth = objectDisplayMetrics.widthPixels;
        AdHelper.screenHeight = objectDisplayMetrics.heightPixels;
        // Heights are scaled from a 1280px reference screen height
        ((FrameLayout.LayoutParams) ((FrameLayout) this.findViewById(R.id.hybridads)).getLayoutParams()).height = this.adHeight * AdHelper.screenHeight / 1280;
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.native_ad));
        // Runs when a native ad arrives: it clears the container's background, reveals the
        // placeholder, inflates the ad layout, binds the ad's assets and swaps it in.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public final void onUnifiedNativeAdLoaded(final UnifiedNativeAd unifiedNativeAd) {
                anemone_ShowImgWhtsappAct.this.findViewById(R.id.hybridads).setBackgroundColor(0);
                FrameLayout frameLayout = anemone_ShowImgWhtsappAct.this.findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(0);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) anemone_ShowImgWhtsappAct.this.getLayoutInflater().inflate(R.layout.admob_native_v3, null);
                VideoController objectVideoController = unifiedNativeAd.getVideoController();
                objectVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    public final void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaViewRef = unifiedNativeAdView.findViewById(R.id.ad_media);
                ImageView imageViewRef = unifiedNativeAdView.findViewById(R.id.ad_image);
                // With adHeight 200 the banner height is 0. At 400 it would be 160, and on a
                // 1920px screen 160*1920/1280 = 240px for both the media and image views.
                int bannerheight = (anemone_ShowImgWhtsappAct.this.adHeight > 300) ? (int)(anemone_ShowImgWhtsappAct.this.adHeight / 2.5) : 0;
                if (anemone_ShowImgWhtsappAct.this.showMedia == 0) {
                    bannerheight = 0;
                }
                int videoHeight = bannerheight * AdHelper.screenHeight / 1280;
                ((LinearLayout.LayoutParams)mediaViewRef.getLayoutParams()).height = videoHeight;
                ((LinearLayout.LayoutParams)imageViewRef.getLayoutParams()).height = videoHeight;
                // Video ads are bound to the MediaView and the static image view is hidden (GONE);
                // otherwise the image view is used and the first image is shown if the list is not
                // empty.
                if (objectVideoController.hasVideoContent()) {
                    unifiedNativeAdView.setMediaView(mediaViewRef);
                    imageViewRef.setVisibility(8);
                    objectVideoController.getAspectRatio();
                }
                else {
                    unifiedNativeAdView.setImageView(imageViewRef);
                    mediaViewRef.setVisibility(8);
                    List images = unifiedNativeAd.getImages();
                    if (images.size() > 0) {
                        imageViewRef.setImageDrawable(((NativeAd.Image)images.get(0)).getDrawable());
                    }
                }
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                TextView objectTextView = (TextView)unifiedNativeAdView.getHeadlineView();
                objectTextView.setText(unifiedNativeAd.getHeadline());
                Button objectButton = (Button)unifiedNativeAdView.getCallToActionView();
                objectButton.setText(unifiedNativeAd.getCallToAction());
                // Icon and advertiser are optional in a native ad, so each view is hidden (GONE)
                // when its asset is null and shown again when present.
                if (unifiedNativeAd.getIcon() == null) {
                    unifiedNativeAdView.getIconView().setVisibility(8);
                } else {
                    ((ImageView)unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                    unifiedNativeAdView.getIconView().setVisibility(0);
                }
                if (unifiedNativeAd.getAdvertiser() == null) {
                    unifiedNativeAdView.getAdvertiserView().setVisibility(8);
                } else {
                    ((TextView)unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    unifiedNativeAdView.getAdvertiserView().setVisibility(0);
                }
                // The ad is attached only after every asset view has been registered and filled,
                // so the SDK sees the complete layout.
                unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                // Clearing the placeholder first keeps exactly one ad view in it.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        builder.withAdListener(new AdListener() {
            public final void onAdFailedToLoad(int errorCode) {
            }
        });
        // Video ads start without sound.
        VideoOptions objectVideoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(objectVideoOptions).build());
        // Builds the loader and sends a single default request; a loaded ad goes to the native-ad
        // callback above, and load failures are ignored.
        builder.withAdListener(new AdListener() {
            public final void onAdClicked() {
                super.onAdClicked();
            }

            public final void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Routes the toolbar's Up arrow to back handling and returns true to mark the navigation as
     * handled.
     */
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

}
