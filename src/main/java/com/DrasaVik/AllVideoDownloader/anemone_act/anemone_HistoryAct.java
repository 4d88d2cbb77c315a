/*
 * Lists the saved browsing history, lets the user reopen an entry or clear everything, and shows a
 * native ad. onCreate splits the stored URL string and the stored title string on "@#@#", drops
 * the first piece of each, and hands the two parallel lists to HistoryAdapter with both preference
 * files. Tapping a row does not return the URL in an Intent. It writes the URL and a flag to the
 * "saveurlcheck" preferences and then finishes. The delete menu item asks for confirmation, wipes
 * both preference files and both lists, and rebuilds the adapter. The ad is sized and bound the
 * same way as on the download manager screen.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.HistoryAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class anemone_HistoryAct extends AppCompatActivity {

    /**
     * The titles and the URLs live in two separate preference files, each holding one joined
     * string.
     */
    SharedPreferences titlePrefs;
    SharedPreferences urlPrefs;
    HistoryAdapter historyAdapter;
    /**
     * Parallel to urls: the entry at index i in titles is meant to pair with the entry at index i
     * in urls.
     */
    ArrayList<String> titles;
    ListView listView;
    private ArrayList<String> urls;

    /**
     * When 0, the ad's media and image views get height 0; any other value keeps the computed
     * height.
     */
    int adVisible = 1;
    /**
     * Ad height in units of a 1280-pixel-tall screen, scaled to the real screen height when the
     * container is sized.
     */
    int adHeight = 200;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_history);
        urlPrefs = getSharedPreferences("allhistoryurl", 0);
        titlePrefs = getSharedPreferences("allhistorytitle", 0);

        urls = new ArrayList<>();
        titles = new ArrayList<>();

        // The value is null when nothing has been saved yet, and the lists then stay empty.
        String joinedUrls = urlPrefs.getString("historyurl", null);
        if (joinedUrls != null) {
            // "@#@#" has no regex metacharacters, so split treats it literally and drops trailing
            // empty strings. The loop starts at index 1. For example, "@#@#a.com@#@#b.com" splits
            // to ["", "a.com", "b.com"], which adds a.com and b.com. A string with no delimiter
            // adds nothing.
            List<String> myList = Arrays.asList(joinedUrls.split("@#@#"));
            if (myList.size() > 0) {
                for (int i = 1; i < myList.size(); i++) {
                    String string = myList.get(i);
                    urls.add(string);
                }
            }
        }

        String joinedTitles = titlePrefs.getString("historytitle", null);
        if (joinedTitles != null) {
            // Titles are parsed exactly as the URLs are, so the two lists line up only if both
            // strings were saved with the same number of pieces.
            List<String> myList = Arrays.asList(joinedTitles.split("@#@#"));
            if (myList.size() > 0) {
                for (int i = 1; i < myList.size(); i++) {
                    String string = myList.get(i);
                    titles.add(string);
                }
            }
        }


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.list_view_history);
        // The adapter receives the same list instances and both preference files, so it works on
        // the data parsed above.
        historyAdapter = new HistoryAdapter(getApplicationContext(), urls, titles, anemone_HistoryAct.this, urlPrefs, titlePrefs);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row position indexes straight into urls, so rows map to URLs in stored
                // order.
                String url = urls.get(position);
                // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag and URL are
                // saved before finish() closes this screen and the previous screen can read them.
                SharedPreferences.Editor edit = getSharedPreferences("saveurlcheck", 0).edit();
                edit.putBoolean("mybbbhhhcheck", true);
                edit.putString("myurlcheck", url);
                edit.commit();
                finish();
            }
        });

      //Ad Dimension Start
        AdHelper.onUserAction();
        // Screen metrics are stored in AdHelper's static fields, which the ad callback below reads
        // to scale the media height.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AdHelper.screenWidth = displayMetrics.widthPixels;
        AdHelper.screenHeight = displayMetrics.heightPixels;
        ((FrameLayout.LayoutParams) ((FrameLayout) findViewById(R.id.hybridads)).getLayoutParams()).height = (AdHelper.screenHeight * adHeight) / 1280;
      //Ad Dimension End
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Colour 0 is fully transparent, which clears the container's background once an
                // ad is ready.
                anemone_HistoryAct.this.findViewById(R.id.hybridads).setBackgroundColor(0);
                int mediaHeight;
                FrameLayout frameLayout = (FrameLayout) anemone_HistoryAct.this.findViewById(R.id.fl_adplaceholder);
                // 0 is View.VISIBLE, so the placeholder appears only after an ad has loaded.
                frameLayout.setVisibility(0);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) anemone_HistoryAct.this.getLayoutInflater().inflate(R.layout.admob_native_v3, null);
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
                // At the current adHeight of 200 this branch is skipped, so mediaHeight is 0 and
                // the media and image views get height 0.
                if (adHeight > 300) {
                    double d = adHeight;
                    mediaHeight = (int) (d / 2.5d);
                } else {
                    mediaHeight = 0;
                }
                // Integer math: with adHeight 400, mediaHeight = 160, and on a 1920-pixel screen
                // scaledHeight = 160 * 1920 / 1280 = 240.
                int scaledHeight = (adVisible == 0 ? 0 : mediaHeight) * AdHelper.screenHeight / 1280;
                ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = scaledHeight;
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = scaledHeight;
                // Video ads are bound to the MediaView and the image view is hidden (8 is
                // View.GONE). Other ads use the image view with their first image, if there is
                // one.
                if (videoController.hasVideoContent()) {
                    unifiedNativeAdView.setMediaView(mediaView);
                    imageView.setVisibility(8);
                } else {
                    unifiedNativeAdView.setImageView(imageView);
                    mediaView.setVisibility(8);
                    List<NativeAd.Image> images = unifiedNativeAd.getImages();
                    if (images.size() > 0) {
                        imageView.setImageDrawable(images.get(0).getDrawable());
                    }
                }
                // The asset views are registered before setNativeAd so the SDK can attach the ad
                // to them.
                unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                // Icon and advertiser are optional; each is hidden when missing and shown when
                // present.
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
                // Clearing first makes a later load replace the ad rather than add a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int i) {
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader.Builder adListener = builder.withAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public final void onAdFailedToLoad(int i) {
            }
        });
        // Sends a single ad request; the outcome arrives in the callbacks registered above.
        adListener.build().loadAd(new AdRequest.Builder().build());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.deletefile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_nav_delete) {
            // Only urls is checked, so "nothing to delete" depends on the URL list alone.
            if (urls.size()==0){
                Toast.makeText(this, "No Any One History!", Toast.LENGTH_LONG).show();
            }else {

                // Clearing happens only on the positive button; the null listener on the negative
                // button just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setMessage("Do You Really Want To Clear All History?")
                        .setIcon(android.R.drawable.ic_dialog_alert)


                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // clear() removes every key in both preference files, not only the
                                // history keys. commit writes synchronously before the lists are
                                // emptied.
                                urlPrefs.edit().clear().commit();
                                titlePrefs.edit().clear().commit();
                                urls.clear();
                                titles.clear();
                                Toast.makeText(anemone_HistoryAct.this, "Browser History Clear!", Toast.LENGTH_LONG).show();

                                AdHelper.onUserAction();
                                // A new adapter is built over the now-empty lists and attached, so
                                // the list view shows no rows.
                                historyAdapter = new HistoryAdapter(getApplicationContext(), urls, titles, anemone_HistoryAct.this, urlPrefs, titlePrefs);
                                listView.setAdapter(historyAdapter);
                                historyAdapter.notifyDataSetChanged();
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        } else if (itemId == android.R.id.home) {
            // The toolbar's home item is routed to onBackPressed, the same as the back key.
            onBackPressed();
            return true;
        }
        // Every branch, including unknown item ids, reports the item as handled.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, so it matches the back key and the home menu
        // item.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
