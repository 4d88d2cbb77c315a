/*
 * Plays a Dailymotion video from the "videourl" intent extra and lets the user download or share
 * the page URL from "newvideourl". A download click checks that URL against the blocked site list.
 * If it passes, the click shows a progress dialog and starts JsonFetchTask, which fetches JSON
 * about the page through JsonFetcher on a background thread. Back on the main thread, the task
 * either warns that the URL is unsupported or passes the JSON to showDownloadDialog to list the
 * formats. The progress and warning dialogs sit in static fields, so the click handler, the task
 * and the dialog buttons all reach the same instance. onCreate also sizes an ad area to the
 * screen, sometimes loads an interstitial and loads one native ad into a placeholder, while the
 * lifecycle overrides pause the player.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.adapter.DownloadFormatAdapter;
import com.DrasaVik.AllVideoDownloader.download.BlockedHosts;
import com.bumptech.glide.Glide;
import com.dailymotion.android.player.sdk.PlayerWebView;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BlockedHosts to read blockedSites, the substrings that turn downloads off.
 */
public class anemone_VideoPlayAct extends AppCompatActivity implements BlockedHosts {
    /**
     * Holds whichever warning is showing so its OK button can dismiss it; each new warning
     * replaces the reference.
     */
    static AlertDialog warningDialog;
    @SuppressLint("StaticFieldLeak")
    public static Dialog downloadDialog;
    /**
     * The URL given to the player; downloads and sharing use newVideoUrl instead.
     */
    String videoUrl;
    String newVideoUrl;
    Button downloadButton;
    Button shareButton;
    /**
     * Shown by the download click and dismissed in JsonFetchTask.onPostExecute.
     */
    static ProgressDialog progressDialog;
    private PlayerWebView playerWebView;
    /**
     * adMediaSize is a height measured against a 1280-pixel-tall reference; it scales the ad area,
     * and when above 300 also the ad media. An adMediaEnabled of 0 forces the media height to 0.
     */
    int adMediaEnabled = 1;
    int adMediaSize = 200;

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(bundle);
        setContentView(R.layout.anemone_act_video_play);
        videoUrl = getIntent().getStringExtra("videourl");
        newVideoUrl = getIntent().getStringExtra("newvideourl");
        playerWebView = findViewById(R.id.dm_player_web_view);
        downloadButton = findViewById(R.id.play_download);
        shareButton = findViewById(R.id.play_share);
        PlayerWebView playerWebView = this.playerWebView;
        String url = videoUrl;
        Map hashMap = new HashMap();
        // Player parameters that turn off the sharing, watch-later, like and collections controls
        // and report fullscreen as an event; the locale is the device language code.
        hashMap.put("sharing-enable", "false");
        hashMap.put("watchlater-enable", "false");
        hashMap.put("like-enable", "false");
        hashMap.put("collections-enable", "false");
        hashMap.put("fullscreen-action", "trigger_event");
        hashMap.put("locale", Locale.getDefault().getLanguage());
        Map hashMap2 = new HashMap();
        // The second map is passed empty.
        playerWebView.initialize("https://www.dailymotion.com/embed/", hashMap, hashMap2);
        playerWebView.load(url);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                anemone_VideoPlayAct act = anemone_VideoPlayAct.this;
                
                String pageUrl = act.newVideoUrl;
                
                boolean allowed = true;
               
                // An entry that appears anywhere in the page URL blocks it, even inside the query.
                // The loop keeps going after a match, which does not change the outcome.
                String[] sites = act.blockedSites;
                int length = sites.length;
                int i = 0;
                while (i < length) {
                    if (pageUrl.contains(sites[i])) {
                        allowed = false;
                    }
                    i++;
                }

                if (allowed) {
                    progressDialog = new ProgressDialog(act);
                    progressDialog.setMessage("Download Loading...");
                    progressDialog.show();
                    // the page url is sent as a query parameter, so it must be encoded
                    String encodedUrl;
                    try {
                        // Every Java platform supports UTF-8, so the fallback that sends the raw
                        // URL is not expected to run.
                        encodedUrl = URLEncoder.encode(pageUrl, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        encodedUrl = pageUrl;
                    }
                    // A videolink.url system property, if set, replaces the request template; its
                    // %1$s receives the encoded URL.
                    act.new JsonFetchTask().execute(new String[]{String.format(System.getProperty("videolink.url", "https://www.saveitoffline.com/process/?url=%1$s&type=json"), encodedUrl)});
                    return;
                }
                // Blocked path: a non-cancelable warning that only its OK button closes.
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle("Warning !!!");
                builder.setMessage("We Can Not To Download Videos From This Website...");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        anemone_VideoPlayAct.warningDialog.dismiss();
                    }
                });
                anemone_VideoPlayAct.warningDialog = builder.show();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.SUBJECT", "Searching URL");
                    intent.putExtra("android.intent.extra.TEXT", anemone_VideoPlayAct.this.newVideoUrl);
                    // Any failure, such as no app accepting the share, is swallowed and the click
                    // does nothing.
                    anemone_VideoPlayAct.this.startActivity(Intent.createChooser(intent, "Share URL !!!"));
                } catch (Exception e) {
                }
            }
        });
        // loads an interstitial on about one in three openings
        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, and only 1 loads the ad.
        int randomNumber = rand.nextInt((2 - 0) + 1) + 0;

        if (randomNumber == 1) {
                AdHelper.loadInterstitial(anemone_VideoPlayAct.this);
            }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Stored in AdHelper's static fields; the native ad callback reads screenHeight back from
        // there.
        AdHelper.screenWidth=displayMetrics.widthPixels;
        AdHelper.screenHeight=displayMetrics.heightPixels;

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.hybridads);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // Multiplies before dividing so integer math keeps precision: a 1920-pixel-tall screen
        // gives 1920 * 200 / 1280 = 300 pixels.
        layoutParams.height =AdHelper.screenHeight * adMediaSize/1280;

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.native_ad));
        // withAdListener is called twice. The later listener is the one set when build() runs.
        // Fills the native ad layout and places it in the placeholder, replacing any earlier ad.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            final anemone_VideoPlayAct activity = anemone_VideoPlayAct.this;

            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Clears the area's background once an ad arrives.
                activity.findViewById(R.id.hybridads).setBackgroundColor(0);
                FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(View.VISIBLE);

                // Inflated without a parent because it is added to the placeholder at the end.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_native_v3, null);
                VideoController videoController = unifiedNativeAd.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
                MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
                ImageView imageView = unifiedNativeAdView.findViewById(R.id.ad_image);

                // With the fields at 1 and 200, the size is not above 300, so the media height is
                // 0. A size of 400 would give 400 / 2.5 = 160, and on a 1920-pixel screen 1920 *
                // 160 / 1280 = 240.
                int mediaHeight = activity.adMediaEnabled == 0 ? 0 : (activity.adMediaSize <= 300 ? 0 : (int) (((double) activity.adMediaSize) / 2.5d));

                mediaHeight = (AdHelper.screenHeight*mediaHeight)/1280;
                ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = mediaHeight;
                ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = mediaHeight;

                // Video ads show in the media view; the rest fall back to the first image, and an
                // ad with no images leaves the image view empty.
                if (videoController.hasVideoContent()) {
                    unifiedNativeAdView.setMediaView(mediaView);
                    imageView.setVisibility(View.GONE);
                } else {
                    unifiedNativeAdView.setImageView(imageView);
                    mediaView.setVisibility(View.GONE);
                    List images = unifiedNativeAd.getImages();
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
                // Icon and advertiser are optional assets whose views are hidden when absent.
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
                // Called after every asset view is registered and filled.
                unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdFailedToLoad(int i) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Performs a blocking HTTP GET and parses the body as one JSON object. It must run off the
     * main thread, which is why JsonFetchTask calls it.
     */
    static final class JsonFetcher 
    {
        JSONObject result;
        
        JsonFetcher() 
        {
            this.result=null;
        }
        
        /**
         * Returns null when the status is not 200, the request throws, or the body is not a JSON
         * object. Each task makes a new fetcher and calls it once, so result always starts as
         * null.
         */
        public final JSONObject fetch(String url) 
        {
            StringBuilder sb = new StringBuilder();
            HttpClient defaultHttpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse response = defaultHttpClient.execute(httpGet);
                // Any other status leaves the builder empty, and parsing "" fails below.
                if (response.getStatusLine().getStatusCode() == 200) {
                    InputStream content = response.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    bufferedReader.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                // Also releases the connection of a failed or unread response.
                defaultHttpClient.getConnectionManager().shutdown();
            }
            try {
                // On a parse failure, result keeps its earlier value.
                result = new JSONObject(sb.toString());
            } catch (JSONException e3) {
            }
            
            return this.result;
        }
    }

    /**
     * Runs JsonFetcher in the background and turns its result into either a warning or the format
     * dialog on the main thread.
     */
    public final class JsonFetchTask extends AsyncTask {
        JsonFetcher fetcher;
        
        JsonFetchTask()
        {
            this.fetcher=new JsonFetcher();
        }
        
        @Override
        protected final Object doInBackground(Object[] params) 
        {
            // Only the first argument is used; the click handler passes exactly one URL.
            String param = ((String[]) params)[0];
            return this.fetcher.fetch(param);
        }
        
        @Override
        protected final void onPostExecute(Object result) 
        {
            // A screen destroyed while the request ran took its dialogs with it.
            if (isDestroyed()) return;
            JSONObject jsonObject = (JSONObject) result;
            progressDialog.dismiss();
            String error = "";
            // A response without an "error" key makes getString throw, which leaves error as "".
            if (result != null) {
                try {
                    error = jsonObject.getString("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Substring matches, so "miss" also catches any error text containing it, such as
            // "missing".
            if (error.contains("not-supported") || error.contains("no_media_found") || error.contains("miss")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(anemone_VideoPlayAct.this);
                builder.setTitle("Warning !!!");
                builder.setMessage("This Url Not Supported Or No Media Found");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        anemone_VideoPlayAct.warningDialog.dismiss();
                    }
                });
                warningDialog = builder.show();
                return;
            }
            // A null result skips both dialogs, so the user sees only the progress dialog closing.
            if (result != null) {
                try {
                    showDownloadDialog(jsonObject);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    

    
    /**
     * Builds the format dialog from the "thumbnail", "title" and "urls" keys; a missing key throws
     * JSONException to the caller before any dialog is created.
     */
    final void showDownloadDialog(JSONObject videoInfo) throws JSONException {
        String thumbnailUrl = videoInfo.getString("thumbnail");
        String title = videoInfo.getString("title");
        JSONArray dialogTaskArrayJSON=videoInfo.getJSONArray("urls");
        downloadDialog = new Dialog(this);
        downloadDialog.setContentView(R.layout.anemone_dialog_download);
        downloadDialog.setTitle(title);
        TextView txtView = (TextView) downloadDialog.findViewById(R.id.text);
        ImageView thumbnailImageView = downloadDialog.findViewById(R.id.image);
        ListView formatListView = (ListView) downloadDialog.findViewById(R.id.ListView);
        txtView.setText(title);
        // An empty thumbnail skips the image load and leaves the view as it is in the layout.
        if (!thumbnailUrl.equals("")) {
            Glide.with(getApplicationContext()).load(thumbnailUrl).placeholder(R.drawable.small_icon).into(thumbnailImageView);
        }
        String[] text = new String[dialogTaskArrayJSON.length()];
        for (int i=0;i<dialogTaskArrayJSON.length();i++)
        {
            String label = dialogTaskArrayJSON.getJSONObject(i).getString("label");
            // Renames audio-only webm labels, so "128k (audio - no video) webm" becomes "128k
            // mp3".
            if (label.contains("(audio - no video) webm"))
            {
                label=label.replace("(audio - no video) webm","mp3");
            }
            text[i] = label;
        }
        // The label at index i describes entry i of the "urls" array, so the adapter can match a
        // row to its JSON.
        formatListView.setAdapter(new DownloadFormatAdapter(getApplicationContext(), text, dialogTaskArrayJSON, title, thumbnailUrl, this));
        try {
            // A failure to show the dialog is only printed, and the dialog stays unseen.
            downloadDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Pauses playback when the screen leaves the foreground.
        PlayerWebView playerWebView = this.playerWebView;
        if (playerWebView != null) {
            playerWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pauses the player again as the activity is torn down.
        PlayerWebView playerWebView = this.playerWebView;
        if (playerWebView != null) {
            playerWebView.onPause();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        PlayerWebView playerWebView = this.playerWebView;
        if (playerWebView != null) {
            // Loading a blank page replaces the player content so the video stops before leaving.
            playerWebView.loadUrl("about:blank");
            playerWebView.onPause();
        }
        super.onBackPressed();
    }
}
