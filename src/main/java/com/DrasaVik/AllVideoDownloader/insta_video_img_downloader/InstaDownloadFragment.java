/*
 * Takes an Instagram link that the user types or pastes, sorts it by the shape of the URL into one
 * of four download flows, and shows progress and the finished result. Each flow runs on its own
 * background thread with a new PageParser. Its DownloadCallback stores values in fields and posts
 * numbered messages to the handler, which applies them to the views. PageParser's static
 * totalCount, pendingUrls and profileImageUrl are shared by all runs, so the click handler zeroes
 * totalCount before each flow, and the IGTV and post flows overwrite the other fields before use.
 * Message 2 ends a successful run in showDownloadComplete. That method sets backResult and
 * backUserContent for the share, repost and preview buttons and posts a system notification.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_MyApplication;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_DownloadManagerAct;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.ActivityStack;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.AppUtils;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.EmptyHolder;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.InstagramFileDao;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.LogWriter;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.SampleSizeCalculator;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.callback.DownloadCallback;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.model.InstagramVideoRecord;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.page.PageParser;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InstaDownloadFragment extends BaseDownloadFragment {
    /**
     * Preferences file "session", opened in onCreateView; only its "notification" key is used
     * here.
     */
    SharedPreferences sharedPreferences;
    /**
     * After onCreateView this is false in every case. A stored true, or a missing key (which
     * defaults to true), is rewritten as false and read back, and a stored false is read as it is.
     */
    boolean notificationEnabled;

    /**
     * Static, so every instance of this fragment shares it, and it points at the view inflated
     * most recently. The download threads never touch it directly; only handler cases 4 and 7 to 9
     * recolor it.
     */
    public static EditText urlEditText;

    /**
     * Static record store, replaced in onCreateView and again in showDownloadComplete; the share
     * and repost listeners read backAccount's records through it.
     */
    public static InstagramFileDao downloader;
    /**
     * Static button references, reassigned by each onCreateView; the paste listener starts a
     * download by calling performClick on downloadButton.
     */
    public static CardView downloadButton, pasteButton, myDownloadButton, helpButton;
    public RelativeLayout userTextLayout;
    public ImageView iconImage, homeImage;
    public RelativeLayout homeImageLayout;
    public static boolean isSharing = false;
    private RelativeLayout progressLayout;
    private NumberProgressBar progressBar;
    private ImageView shareButton, repostButton;
    private ScrollView scrollView;
    private int scrollDistance;
    private final String postUrlPrefix = "https://www.instagram.com/p/";
    private int margin = R.dimen.notification_big_circle_margin;

    /**
     * Results of the last finished run, all null at first. backAccount and backDownNumber come
     * from onResult, backResult is the local path of the newest record found by
     * showDownloadComplete, and backUserContent is the text after "@@" in that record; share and
     * repost do nothing until backResult is set.
     */
    String backAccount, backDownNumber, backResult, backUserContent = null;

    /**
     * Created lazily by getEmptyHolder and kept for the fragment's lifetime.
     */
    EmptyHolder dataHelper;


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. Background download threads post codes 0 to 9 here instead of
     * touching views. Values a message needs (progressMax, progressValue, backAccount,
     * backDownNumber) are written into fields before the send and read only when the message is
     * handled, so a later write can overtake an earlier one.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        @SuppressLint("WrongConstant")
        public final void handleMessage(Message msg) {
            // Codes: 0 shows and resets the bar, 1 hides it, 2 shows the finished result, 3
            // scrolls, 4 reports an error, 5 and 6 apply the bar maximum and value, 7 and 8 report
            // a failed run, and 9 reports a page that could not be parsed; any other code is
            // ignored.
            switch (msg.what) {
                case 0:
                    // The bar starts at 0 of 100 until message 5 replaces the maximum with the
                    // real item count.
                    InstaDownloadFragment.this.progressBar.setMax(100);
                    InstaDownloadFragment.this.progressBar.setProgress(0);

                    InstaDownloadFragment.this.progressLayout.setVisibility(View.VISIBLE);
                    // Fades the progress panel in over 2000 ms. With fillAfter false the view
                    // returns to its normal opacity when the animation ends, and it stays visible
                    // because of the setVisibility call above.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
                    alphaAnimation.setDuration(2000);
                    alphaAnimation.setFillAfter(false);
                    InstaDownloadFragment.this.progressLayout.startAnimation(alphaAnimation);
                    // The shared item count is cleared by the caller before the run starts: cleared
                    // here, it could wipe the count that the run has already set.
                    return;
                case 1:
                    InstaDownloadFragment.this.progressLayout.setVisibility(View.INVISIBLE);
                    return;
                case 2:
                    try {
                        // Reads backAccount and backDownNumber as they are when the message is
                        // handled, not when onResult sent it; anything thrown is only printed.
                        showDownloadComplete(InstaDownloadFragment.this.backAccount, InstaDownloadFragment.this.backDownNumber);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return;
                case 3:
                    InstaDownloadFragment.this.scrollView.smoothScrollBy(0, InstaDownloadFragment.this.scrollDistance);
                    return;
                case 4:
                    InstaDownloadFragment.urlEditText.setTextColor(InstaDownloadFragment.this.getResources().getColor(R.color.black));
                    Toast.makeText(InstaDownloadFragment.this.hostContext, R.string.EXCEPTION, Toast.LENGTH_SHORT).show();
                    return;
                case 5:
                    // progressMax holds the value last stored by onProgressMax: the number of
                    // video URLs for IGTV and 1 for a single post image.
                    InstaDownloadFragment.this.progressBar.setMax(InstaDownloadFragment.this.progressMax);
                    return;
                case 6:
                    InstaDownloadFragment.this.progressBar.setProgress(InstaDownloadFragment.this.progressValue);
                    return;
                case 7:
                    // Every flow's onDismiss and outer catch send 7, so ThemeApplication.counter
                    // rises by one for each such message, and the panel is hidden with a toast
                    // asking to download again.
                    ThemeApplication.counter++;
                    InstaDownloadFragment.this.progressLayout.setVisibility(View.INVISIBLE);
                    InstaDownloadFragment.urlEditText.setTextColor(InstaDownloadFragment.this.getResources().getColor(R.color.black));
                    Toast.makeText(anemone_insta_vid_down_main.appContext, R.string.reDownload, Toast.LENGTH_SHORT).show();
                    return;
                // Same steps as case 7; none of the flows in this class sends 8.
                case 8:
                    ThemeApplication.counter++;
                    InstaDownloadFragment.this.progressLayout.setVisibility(View.INVISIBLE);
                    InstaDownloadFragment.urlEditText.setTextColor(InstaDownloadFragment.this.getResources().getColor(R.color.black));
                    Toast.makeText(anemone_insta_vid_down_main.appContext, R.string.reDownload, Toast.LENGTH_SHORT).show();
                    return;
                // Only the single-post media flow sends 9, from its onCancel, after fetching or
                // parsing the page fails.
                case 9:
                    InstaDownloadFragment.urlEditText.setTextColor(InstaDownloadFragment.this.getResources().getColor(R.color.black));
                    ThemeApplication.counter++;
                    InstaDownloadFragment.this.progressLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(anemone_insta_vid_down_main.appContext, R.string.no_topic, Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Written by the callbacks on download threads and read by handler cases 5 and 6.
     */
    int progressMax = 0;
    int progressValue = 0;
    private Context context = null;


    @Override
    public final View onCreateView() {
        // This is the only place the static view fields are assigned, so after a second inflation
        // they point at the new views.
        View view = View.inflate(this.hostContext, R.layout.anemone_down_fragment, null);
        // Mode 0 is Context.MODE_PRIVATE.
        this.sharedPreferences = getActivity().getSharedPreferences("session", 0);
        notificationEnabled = this.sharedPreferences.getBoolean("notification", true);
        // apply() writes to disk asynchronously but updates the in-memory value at once, so the
        // re-read below already returns false.
        if (notificationEnabled) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("notification", false);
            editor.apply();
            notificationEnabled = this.sharedPreferences.getBoolean("notification", false);
        }

        urlEditText = view.findViewById(R.id.et_path);
        urlEditText.setTypeface(ThemeApplication.appFont);
        downloadButton = view.findViewById(R.id.bt_down);
        helpButton = view.findViewById(R.id.help);
        pasteButton = view.findViewById(R.id.paste);
        myDownloadButton = view.findViewById(R.id.my_download);
        userTextLayout = view.findViewById(R.id.rl_user_text);
        shareButton = view.findViewById(R.id.share);
        repostButton = view.findViewById(R.id.repost);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // The typed text goes into the shared static appName, which every branch below
                // reads; the whole string is used without trimming.
                anemone_insta_vid_down_main.appName = InstaDownloadFragment.urlEditText.getText().toString();
                LogWriter.resetLogFile();
                InstaDownloadFragment.urlEditText.setTextColor(Color.BLACK);

                try {
                    // Overwrites info.txt in filesDir with the link and copies the link to the
                    // clipboard. A failure in either step is only printed, and the download still
                    // goes ahead.
                    FileOutputStream fos = new FileOutputStream(new File(anemone_insta_vid_down_main.filesDir, "info.txt"));
                    fos.write(anemone_insta_vid_down_main.appName.getBytes());
                    fos.close();
                    anemone_insta_vid_down_main.clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", anemone_insta_vid_down_main.appName));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                // The checks run in this order and the first match wins. A link that passes both
                // isTvUrl and isPostUrl goes to downloadIGTV, and one containing
                // "instagram.com/s/" never reaches the later tests. Every matched branch writes
                // the link back into the field and zeroes PageParser.totalCount before starting
                // its thread.
                if (AppUtils.isTvUrl(anemone_insta_vid_down_main.appName)) {
                    InstaDownloadFragment.urlEditText.setText(anemone_insta_vid_down_main.appName);
                    PageParser.totalCount = 0;
                    LogWriter.writeLog("下载页面-进入IGTV方法");
                    downloadIGTV(anemone_insta_vid_down_main.appName);
                } else if (anemone_insta_vid_down_main.appName.contains("instagram.com/s/")) {
                    InstaDownloadFragment.urlEditText.setText(anemone_insta_vid_down_main.appName);
                    PageParser.totalCount = 0;
                    LogWriter.writeLog("下载页面-进入推送方法");
                    downloadPost(anemone_insta_vid_down_main.appName);
                } else if (anemone_insta_vid_down_main.appName.contains("source=ig_profile")) {
                    InstaDownloadFragment.urlEditText.setText(anemone_insta_vid_down_main.appName);
                    PageParser.totalCount = 0;
                    LogWriter.writeLog("下载页面-进入个人主页方法");
                    downloadProfile(anemone_insta_vid_down_main.appName);
                } else if (anemone_insta_vid_down_main.appName.contains("com/stories")) {
                    InstaDownloadFragment.urlEditText.setText(anemone_insta_vid_down_main.appName);
                    LogWriter.writeLog("下载页面-进入网页方法");
                    PageParser.totalCount = 0;
                    downloadPost(anemone_insta_vid_down_main.appName);
                } else if (AppUtils.isPostUrl(anemone_insta_vid_down_main.appName)) {
                    InstaDownloadFragment.urlEditText.setText(anemone_insta_vid_down_main.appName);
                    PageParser.totalCount = 0;
                    LogWriter.writeLog("下载页面-进入Instagram方法");
                    downloadInstagramMedia(anemone_insta_vid_down_main.appName);
                } else if (AppUtils.isProfileUrl(anemone_insta_vid_down_main.appName)) {
                    InstaDownloadFragment.urlEditText.setText(anemone_insta_vid_down_main.appName);
                    PageParser.totalCount = 0;
                    LogWriter.writeLog("下载页面-进入个人主页方法");
                    downloadProfile(anemone_insta_vid_down_main.appName);
                } else {
                    InstaDownloadFragment.urlEditText.setTextColor(InstaDownloadFragment.this.getResources().getColor(R.color.black));
                    handler.sendEmptyMessage(1);
                    Toast.makeText(hostContext, R.string.no_is, Toast.LENGTH_SHORT).show();


                }
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(hostContext, anemone_How_to_use.class);
                startActivity(intent);
            }
        });
        // Reads the system clipboard; with no clip at all, the copy hint is shown and nothing else
        // happens.
        pasteButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) hostContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                if (clipData == null) {
                    Toast.makeText(hostContext, "Please First Copy Url in instagram", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first clip item is read; one without text (an image or a URI) counts as
                // empty.
                CharSequence clipText = clipData.getItemAt(0).getText();
                String urlText = clipText == null ? "" : clipText.toString();
                if (urlText.equals("")) {
                    Toast.makeText(hostContext, "Please First Copy Url in instagram", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Keeps the text from the last "https:" onward, so shared text made of a
                        // caption followed by a link becomes only the link, and of two links the
                        // last one is kept. With no "https:", lastIndexOf returns -1, substring
                        // throws, and the catch shows the hint instead.
                        urlText = urlText.substring(urlText.lastIndexOf("https:")).trim();
                        urlEditText.setText(urlText);
                        // Runs the download listener exactly as a tap would, so the pasted text
                        // goes through the same URL checks.
                        downloadButton.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(hostContext, "Please First Copy Url in instagram", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Opens the download manager screen; it needs no state from this fragment.
        myDownloadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(hostContext, anemone_DownloadManagerAct.class);
                startActivity(intent);
            }
        });

        iconImage = view.findViewById(R.id.iv_icon);
        scrollView = view.findViewById(R.id.sv_scroll);


        homeImage = view.findViewById(R.id.home_img);
        homeImageLayout = view.findViewById(R.id.rl_home_img);
        homeImageLayout.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.pb);
        progressLayout = view.findViewById(R.id.rl_pb);
        // A new store replaces the static one each time the view is created.
        downloader = new InstagramFileDao();

        homeImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // backAccount is set only when a run reports onResult, so before the first
                // finished download a tap on the preview does nothing.
                if (backAccount != null) {
                    Intent intent = new Intent();
                    intent.setClass(hostContext, anemone_Image_Multi.class);
                    intent.putExtra("accountNumber", backAccount);
                    intent.putExtra("number", backDownNumber);
                    startActivity(intent);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                // Nothing is shared until showDownloadComplete has found a record and set
                // backResult.
                if (backResult != null) {
                    // Shares the first record listed for backAccount, not the backResult path
                    // itself; an empty list ends the tap silently.
                    List<InstagramVideoRecord> instaGramItems = downloader.listVideoRecords(backAccount);
                    if (instaGramItems.size() <= 0) {
                        return;
                    }
                    if (instaGramItems.get(0).imgPath != null) {
                        getEmptyHolder();
                        Context shareContext = hostContext;
                        String filePath = AppUtils.findFilePath((instaGramItems.get(0)).imgPath);
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                            shareContext.startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        getEmptyHolder();
                        Context shareContext = hostContext;
                        String filePath = AppUtils.findFilePath((instaGramItems.get(0)).videoPath);
                        try {
                            // Only the video branch logs the share event.
                            AppUtils.logCustomEvent(AppUtils.mainActivityName, "click share");
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                            shareContext.startActivity(Intent.createChooser(intent, "Share"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        repostButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    // The whole repost handler sits inside one try, so a failure anywhere,
                    // including listing the records, is printed and the tap does nothing.
                    List<InstagramVideoRecord> instaGramItems = InstaDownloadFragment.downloader.listVideoRecords(backAccount);
                    if (instaGramItems.size() > 0) {
                        InstagramVideoRecord instaGramItem = instaGramItems.get(0);
                        // Both outer branches build the same Instagram-targeted intent, and both
                        // need backResult. The intent type follows whether the first record has an
                        // image path.
                        if (backUserContent != null) {
                            if (backResult != null) {

                                if (instaGramItem.imgPath != null) {
                                    getEmptyHolder();
                                    Context shareContext = hostContext;
                                    String filePath = AppUtils.findFilePath(instaGramItem.imgPath);
                                    try {
                                        Uri uri = Uri.fromFile(new File(filePath));
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent.setType("image/*");
                                        // setPackage restricts the target to the Instagram app,
                                        // and the chooser title is the only text added.
                                        intent.setPackage("com.instagram.android");
                                        shareContext.startActivity(Intent.createChooser(intent, "Share this story to Instagram.."));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    getEmptyHolder();
                                    Context shareContext = hostContext;
                                    String filePath = AppUtils.findFilePath(instaGramItem.videoPath);
                                    try {
                                        Uri uri = Uri.fromFile(new File(filePath));
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                                        intent.setType("video/*");
                                        intent.setPackage("com.instagram.android");
                                        shareContext.startActivity(Intent.createChooser(intent, "Share this story to Instagram.."));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                return;
                            }
                        } else if (backResult != null) {
                            if (instaGramItem.imgPath != null) {
                                getEmptyHolder();
                                Context shareContext = hostContext;
                                String filePath = AppUtils.findFilePath(instaGramItem.imgPath);
                                try {
                                    Uri uri = Uri.fromFile(new File(filePath));
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("image/*");
                                    intent.setPackage("com.instagram.android");
                                    shareContext.startActivity(Intent.createChooser(intent, "Share this story to Instagram.."));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                getEmptyHolder();
                                Context shareContext = hostContext;
                                String filePath = AppUtils.findFilePath(instaGramItem.videoPath);
                                try {
                                    Uri uri = Uri.fromFile(new File(filePath));
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType("video/*");
                                    intent.setPackage("com.instagram.android");
                                    shareContext.startActivity(Intent.createChooser(intent, "Share this story to Instagram.."));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            return;
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        return view;
    }




    @Override
    public final void onResume() {
        super.onResume();

      }


    /**
     * IGTV flow: collects every video URL found in the page and downloads each one on a worker
     * thread, reporting through the handler.
     */
    private void downloadIGTV(final String igtvUrl) {
        new Thread() {
            public final void run() {
                try {
                    // A new PageParser per request. PageParser.totalCount and pendingUrls, however,
                    // are static and shared by all runs.
                    PageParser pageLoader = new PageParser();
                    // Message 0 is posted before any network work, so the progress panel appears
                    // even when fetching fails at once.
                    InstaDownloadFragment.this.handler.sendEmptyMessage(0);
                    // The callback runs on whichever thread PageParser calls it from; it only
                    // stores fields and posts messages, leaving all view work to the handler.
                    // onCancel does nothing in this flow.
                    pageLoader.callback = new DownloadCallback() {
                        @Override
                        public void onResult(String accountNumber, String itemCount) {
                            backAccount = accountNumber;
                            backDownNumber = itemCount;
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onProgressMax(int max) {
                            progressMax = max;
                            handler.sendEmptyMessage(5);
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressValue = progress;
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onDismiss() {
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    // FileDownloader is set up with the host context before any download is
                    // started through PageParser; it is set up again on every run.
                    FileDownloader.setup(hostContext);
                    pageLoader.downPath = igtvUrl;
                    // The regex reads pageLoader.html, and the file names and records below read
                    // accountNumber, username, downPathResult and userContent after these two
                    // calls, so both must finish first.
                    pageLoader.fetchHtml(pageLoader.downPath);
                    pageLoader.parseProfile(hostContext);
                    List<String> videoUrls = new ArrayList<String>();
                    // Each match runs from "video_url":" to the first quote after "mp4". For
                    // "video_url":"https:\/\/h\/v.mp4?e=1", taking the last "https" up to the last
                    // quote gives https:\/\/h\/v.mp4?e=1, which decodeUnicode then turns into the
                    // stored URL. A match without "https" throws in substring and is skipped by
                    // the inner catch.
                    final Matcher matcher = Pattern.compile("\"video_url\":\"(.*?)mp4(.*?)\"").matcher(pageLoader.html);
                    while (matcher.find()) {
                        try {
                            String video_url = matcher.group();
                            videoUrls.add(PageParser.decodeUnicode(video_url.substring(video_url.lastIndexOf("https"), video_url.lastIndexOf("\""))));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    PageParser.pendingUrls = videoUrls;
                    // onProgressMax sets the bar maximum to the number of URLs (message 5).
                    // onProgress(0) resets the progress value to 0 (message 6).
                    pageLoader.callback.onProgressMax(videoUrls.size());
                    pageLoader.callback.onProgress(0);
                    // Publishes the number of items and their URLs in PageParser's static state,
                    // so the rest of the download flow sees this run's list.
                    PageParser.totalCount = videoUrls.size();
                    PageParser.pendingUrls = videoUrls;
                    // Completion is signalled by each saved or already present item; this call
                    // only ends a page with no video at all.
                    pageLoader.checkComplete();
                    try {
                        for (String mediaUrl : videoUrls) {

                            // Element 0 of the returned array is a Boolean image flag and element
                            // 1 is the base file name.
                            Object[] fileInfo = PageParser.parseFileName(mediaUrl, null, true);
                            boolean isImage = ((Boolean) fileInfo[0]).booleanValue();
                            // The file name is filePrefix + account + "_" + the name returned by
                            // parseFileName, so files from different accounts do not collide.
                            String videoName = pageLoader.filePrefix + pageLoader.accountNumber + "_" + fileInfo[1];
                            // The hide state is part of the record and is passed to fileFor, so
                            // the on-disk location depends on it.
                            int hideState = InstagramFileDao.getHideStatus(pageLoader.accountNumber);
                            File localFile = PageParser.fileFor(videoName, hideState);
                            long timestamp = System.currentTimeMillis();
                            // Record handed to downloadMedia, holding the account, hide state,
                            // image flag, file name, page fields and source link, plus the current
                            // time in milliseconds.
                            Map<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("username", pageLoader.username);
                            hashMap.put("accountNumber", pageLoader.accountNumber);
                            hashMap.put("downPathResult", pageLoader.downPathResult);
                            hashMap.put("status", Integer.valueOf(hideState));
                            hashMap.put("isImage", Boolean.valueOf(isImage));
                            hashMap.put("imageName", videoName);
                            hashMap.put("userContentDB", pageLoader.userContent);
                            hashMap.put("downPath", pageLoader.downPath);
                            hashMap.put("time", Long.valueOf(timestamp));
                            // An existing file is not fetched again: handleExistingFile records
                            // it, while a new file is downloaded from the URL to localFile with
                            // this map.
                            if (localFile.exists()) {
                                pageLoader.handleExistingFile(isImage, hideState, videoName, timestamp, pageLoader.username, pageLoader.accountNumber, pageLoader.downPathResult);
                            } else {
                                pageLoader.downloadMedia(mediaUrl, localFile.toString(), hashMap);
                            }
                        }
                    } catch (Exception e3) {
                        // A failure inside the loop skips the remaining URLs and reports through
                        // onDismiss, which posts message 7; items already handled keep their
                        // state.
                        e3.printStackTrace();
                        pageLoader.callback.onDismiss();
                    }
                } catch (Exception e4) {
                    e4.printStackTrace();
                    // Failures before the loop, such as fetching or parsing the page, bypass the
                    // callback and post message 7 directly.
                    InstaDownloadFragment.this.handler.sendEmptyMessage(7);
                }
            }
        }.start();
    }

    /**
     * Profile URLs hand everything to PageParser.parse on a background thread. Only the
     * callbacks here map its results to handler messages.
     */
    public final void downloadProfile(final String profileUrl) {
        new Thread() {
            public final void run() {
                try {
                    PageParser pageLoader = new PageParser();
                    InstaDownloadFragment.this.handler.sendEmptyMessage(0);
                    pageLoader.callback = new DownloadCallback() {
                        @Override
                        public void onResult(String accountNumber, String itemCount) {
                            backAccount = accountNumber;
                            backDownNumber = itemCount;
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onProgressMax(int max) {
                            progressMax = max;
                            handler.sendEmptyMessage(5);
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressValue = progress;
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onDismiss() {
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    // parse gets the whole profile link and the host context; anything it throws
                    // ends the run with message 7.
                    pageLoader.parse(profileUrl, hostContext);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    InstaDownloadFragment.this.handler.sendEmptyMessage(7);
                }
            }
        }.start();
    }

    /**
     * Flow for "/s/" and stories links. When the page has an og:image jpg, it saves the owner's
     * profile picture and that image as a single item; otherwise it hands the last segment of the
     * link to the profile parser.
     */
    public final void downloadPost(final String postUrl) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    PageParser pageLoader = new PageParser();
                    InstaDownloadFragment.this.handler.sendEmptyMessage(0);
                    pageLoader.callback = new DownloadCallback() {
                        @Override
                        public void onResult(String accountNumber, String itemCount) {
                            backAccount = accountNumber;
                            backDownNumber = itemCount;
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onProgressMax(int max) {
                            progressMax = max;
                            handler.sendEmptyMessage(5);
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressValue = progress;
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onDismiss() {
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onCancel() {

                        }
                    };
                    FileDownloader.setup(hostContext);
                    // The query string is stripped before fetching, and downPath keeps this
                    // stripped form for the records and for the fallback at the end.
                    pageLoader.downPath = PageParser.stripQuery(postUrl);
                    pageLoader.fetchHtml(pageLoader.downPath);
                    // Matches from "og:image" through an https: and a jpg up to the next quote;
                    // the kept value runs from the last "https" in the match to its last quote.
                    final Matcher matcher = Pattern.compile("og:image(.*?)https:(.*?)jpg(.*?)\"").matcher(pageLoader.html);
                    PageParser.profileImageUrl = null;
                    // Every og:image match overwrites profileImageUrl, so the last match in the page
                    // wins. profileImageUrl is reset to null first, so a stale value from an earlier run
                    // cannot count as a match.
                    while (matcher.find()) {
                        try {
                            String source = matcher.group();
                            PageParser.profileImageUrl = source.substring(source.lastIndexOf("https"), source.lastIndexOf("\""));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // One item is expected from here on, so the count is fixed at 1 before any
                    // download starts.
                    PageParser.totalCount = 1;
                    if (PageParser.profileImageUrl != null) {
                        // Only the first "meta content … name" span in the page is read.
                        final Matcher matcher2 = Pattern.compile("meta content(.*?)name").matcher(pageLoader.html);
                        if (matcher2.find()) {
                            String meta = matcher2.group();
                            try {
                                // For a span like meta content="… from Some Name (@acct)" name,
                                // the account is the text between the last '@' and the last ')',
                                // giving acct. The username starts five characters after the last
                                // "from", which skips "from ", and ends two characters before the
                                // first '@', which drops " (", giving Some Name. An index outside
                                // the span throws, and the catch uses the current time for both.
                                pageLoader.accountNumber = meta.substring(meta.lastIndexOf("@") + 1, meta.lastIndexOf(")"));
                                pageLoader.username = meta.substring(meta.lastIndexOf("from") + 5, meta.indexOf("@") - 2);
                                // The replacements run in this order: "amp;" becomes a space, and
                                // then "& quot;" becomes a double quote. So
                                // "&amp;quot;Hi&amp;quot;" first becomes "& quot;Hi& quot;" and
                                // ends as Hi in double quotes.
                                if (pageLoader.username.contains("amp;")) {
                                    pageLoader.username = pageLoader.username.replaceAll("amp;", " ");
                                }
                                if (pageLoader.username.contains("& quot;")) {
                                    pageLoader.username = pageLoader.username.replaceAll("& quot;", "\"");
                                }
                            } catch (Exception e4) {
                                pageLoader.accountNumber = String.valueOf(System.currentTimeMillis());
                                pageLoader.username = pageLoader.accountNumber;
                            }
                        }
                        // If no meta span matched, or the fields are otherwise still null, a
                        // time-based value is used for both the account and the username.
                        if (pageLoader.accountNumber == null) {
                            pageLoader.accountNumber = String.valueOf(System.currentTimeMillis());
                            pageLoader.username = pageLoader.accountNumber;
                        }
                        PageParser.profileImageUrl = PageParser.decodeUnicode(PageParser.profileImageUrl);
                        try {
                            // The profile picture is saved as filePrefix + "profile_" + account +
                            // ".png" under files/imageDownloaderUser. If it already exists, only
                            // its record is refreshed.
                            String profileImageName = pageLoader.filePrefix + "profile_" + pageLoader.accountNumber + ".png";
                            long profileTime = System.currentTimeMillis();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("username", pageLoader.username);
                            map.put("accountNumber", pageLoader.accountNumber);
                            map.put("imageName", profileImageName);
                            map.put("downPath", pageLoader.downPath);
                            map.put("time", Long.valueOf(profileTime));
                            // The profile picture is stored in the app's files directory under
                            // imageDownloaderUser, a path that does not depend on the hide state
                            // used for media files.
                            File profileFile = new File(hostContext.getApplicationContext().getFilesDir() + "/imageDownloaderUser/" + profileImageName);
                            if (profileFile.exists()) {
                                PageParser.handleExistingProfile(profileImageName, profileTime, pageLoader.username, pageLoader.accountNumber, pageLoader.downPath);
                            } else {
                                pageLoader.downloadProfileImage(PageParser.profileImageUrl, profileFile.toString(), map);
                            }
                        } catch (Exception e5) {
                            e5.printStackTrace();
                            // If saving the profile picture fails, recordSystemImage still writes
                            // a record for the account with the current time, and the post image
                            // below is still tried.
                            PageParser.recordSystemImage(pageLoader.username, pageLoader.accountNumber, pageLoader.downPath, System.currentTimeMillis());
                        }
                        try {
                            // The base name is the last path segment up to its first '.', with
                            // ".jpg" added. For ".../abc.jpg?x=1" the name is filePrefix + account
                            // + "_abc.jpg". A segment with no '.' throws here, and the catch
                            // reports it through onDismiss.
                            String lastSegment = PageParser.profileImageUrl.substring(PageParser.profileImageUrl.lastIndexOf("/") + 1, PageParser.profileImageUrl.length());
                            String imageName = pageLoader.filePrefix + pageLoader.accountNumber + "_" + lastSegment.substring(0, lastSegment.indexOf(".")) + ".jpg";
                            PageParser.totalCount = 1;
                            // profileImageUrl was already decoded above, so it is decoded a second time
                            // before the download.
                            PageParser.profileImageUrl = PageParser.decodeUnicode(PageParser.profileImageUrl);
                            pageLoader.callback.onProgressMax(PageParser.totalCount);
                            pageLoader.callback.onProgress(0);
                            int hideState = InstagramFileDao.getHideStatus(pageLoader.accountNumber);
                            File localFile = PageParser.fileFor(imageName, hideState);
                            long timestamp = System.currentTimeMillis();
                            Map<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("username", pageLoader.username);
                            hashMap.put("accountNumber", pageLoader.accountNumber);
                            hashMap.put("downPathResult", pageLoader.downPathResult);
                            hashMap.put("status", Integer.valueOf(hideState));
                            hashMap.put("isImage", Boolean.valueOf(true));
                            hashMap.put("imageName", imageName);
                            hashMap.put("userContentDB", pageLoader.userContent);
                            hashMap.put("downPath", pageLoader.downPath);
                            hashMap.put("time", Long.valueOf(timestamp));
                            if (localFile.exists()) {
                                pageLoader.handleExistingFile(true, hideState, imageName, timestamp, pageLoader.username, pageLoader.accountNumber, pageLoader.downPathResult);
                            } else {
                                // downloadMedia is also used for this image, with isImage set to true
                                // in the map.
                                pageLoader.downloadMedia(PageParser.profileImageUrl, localFile.toString(), hashMap);
                            }
                            // Returning here keeps the profile fallback below from running once an
                            // og:image was found, whether the image was saved, already present, or
                            // failed in the catch.
                            return;
                        } catch (Exception e6) {
                            e6.printStackTrace();
                            pageLoader.callback.onDismiss();
                            return;
                        }
                    }
                    // No og:image matched. The last path segment of the stripped link becomes a
                    // profile link passed to parse; for a path ending in /stories/name, the
                    // segment is name. If downPath ends with '/', the segment is empty and the
                    // bare site address is parsed.
                    pageLoader.downPath = pageLoader.downPath.substring(pageLoader.downPath.lastIndexOf("/") + 1);
                    pageLoader.parse("https://instagram.com/" + pageLoader.downPath, hostContext);
                } catch (Exception e7) {
                    e7.printStackTrace();
                    InstaDownloadFragment.this.handler.sendEmptyMessage(7);
                }
            }
        }).start();
    }

    /**
     * Post link flow: fetches the page, then reads the profile data and then the media through
     * PageParser, which reports back through the callback.
     */
    private void downloadInstagramMedia(final String videoUrl) {
        new Thread() {
            public final void run() {
                try {
                    PageParser pageLoader = new PageParser();
                    InstaDownloadFragment.this.handler.sendEmptyMessage(0);
                    pageLoader.callback = new DownloadCallback() {
                        @Override
                        public void onResult(String accountNumber, String itemCount) {
                            backAccount = accountNumber;
                            backDownNumber = itemCount;

                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onProgressMax(int max) {
                            progressMax = max;
                            handler.sendEmptyMessage(5);
                        }

                        @Override
                        public void onProgress(int progress) {
                            progressValue = progress;
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onDismiss() {
                            handler.sendEmptyMessage(7);
                        }

                        @Override
                        public void onCancel() {
                            // Only this flow maps onCancel to a message: code 9, the no-topic
                            // toast.
                            handler.sendEmptyMessage(9);
                        }
                    };
                    FileDownloader.setup(hostContext);
                    // The link is fetched without its query string.
                    pageLoader.downPath = PageParser.stripQuery(videoUrl);
                    try {
                        pageLoader.fetchHtml(pageLoader.downPath);
                        pageLoader.parseProfile(hostContext);
                        pageLoader.parseMedia(hostContext);
                    } catch (Exception e2) {
                        LogWriter.writeLog("下载页面-解析网页失败");
                        pageLoader.callback.onCancel();
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    InstaDownloadFragment.this.handler.sendEmptyMessage(7);
                }
            }
        }.start();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    /**
     * Runs on the handler's thread for message 2. It shows the result panel, may show an
     * interstitial ad, loads the account's newest record into the preview, fills backResult and
     * backUserContent, and posts the completion notification.
     */
    private void showDownloadComplete(String accountNumber, String itemCount) {
        String picPath = InstagramFileDao.getUserImagePath(accountNumber);
        progressLayout.setVisibility(View.INVISIBLE);
        iconImage.setVisibility(View.VISIBLE);
        userTextLayout.setVisibility(View.VISIBLE);
        homeImageLayout.setVisibility(View.VISIBLE);
        Toast.makeText(hostContext, R.string.download_complete, Toast.LENGTH_SHORT).show();

        // nextInt(3) returns 0, 1 or 2. A 1 shows an interstitial whatever the ad-free state, a 2
        // shows one only when the app is not ad-free, and a 0 shows none.
        int adRandom =  new Random().nextInt(3);
        if (adRandom == 1) {
            AdHelper.showInterstitial();
        } else if (adRandom == 2) {
            if (!anemone_MyApplication.isAdFree()) AdHelper.showInterstitial();
        }

        try {
            // Cleared first, so that if no record is found below, share and repost stay inactive
            // instead of using an earlier result.
            backResult = null;
            // An empty list makes get(0) throw; the outer catch handles it and backResult stays
            // null.
            List<InstagramVideoRecord> instaGramList = InstagramFileDao.listRecentVideos(accountNumber, String.valueOf(itemCount));
            if (instaGramList == null) {
                return;
            }
            // The preview path comes from the first record: its image path if set, otherwise its
            // video path.
            if (instaGramList.get(0).imgPath != null) {
                backResult = AppUtils.findFilePath(instaGramList.get(0).imgPath);
            } else {
                backResult = AppUtils.findFilePath(instaGramList.get(0).videoPath);
            }
            Uri uri = null;
            try {
                // A new store replaces the static downloader that share and repost read.
                downloader = new InstagramFileDao();
                String picPathss = InstagramFileDao.getUserImagePath(accountNumber);
                if (picPathss != null) {
                    uri = Uri.fromFile(new File(hostContext.getApplicationContext().getFilesDir() + picPathss));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            String useContent = instaGramList.get(0).userContent;
            int startIndex;
            if (useContent != null) {
                // Only the text after the first "@@" is kept, so "x@@caption" gives "caption".
                // Without "@@", or with null content, backUserContent keeps the value from an
                // earlier run.
                startIndex = useContent.indexOf("@@");
                if (startIndex != -1) {
                    useContent = useContent.substring(startIndex + 2);
                    backUserContent = useContent;
                }
            }
            // Only an extension of exactly "jpg" is shown as a still image on a white background
            // with the badge hidden; any other extension gets the video badge and is loaded by
            // path through Glide.
            if ("jpg".equals(backResult.substring(backResult.lastIndexOf(".") + 1))) {
                homeImage.setBackgroundColor(Color.WHITE);
                Glide.with(this.hostContext).load(Uri.fromFile(new File(backResult))).into(homeImage);
                iconImage.setVisibility(View.GONE);
            } else {
                iconImage.setImageDrawable(ContextCompat.getDrawable(hostContext, R.mipmap.icon_video));
                Glide.with(hostContext).load(backResult).centerCrop().into(homeImage);
            }
            // itemCount is expected to be a decimal count. A value above 1 marks a multi-item
            // download with the image icon. A non-numeric value throws NumberFormatException, and
            // the outer catch then skips the notification and the rest of this method.
            if (Integer.valueOf(itemCount).intValue() > 1) {
                iconImage.setVisibility(0);
                iconImage.setImageDrawable(ContextCompat.getDrawable(hostContext, R.mipmap.icon_image));
            }
            try {
                // API 26 and above require a channel, and the builder below uses the same "chat"
                // id; creating a channel that already exists with the same values does nothing.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channel = new NotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_HIGH);
                    ((NotificationManager) hostContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                }
                NotificationManager notificationManager = (NotificationManager) this.hostContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The builder gives only the base notification; its fields are then overwritten
                // directly, including a large icon decoded at one third of its width and height
                // (inSampleSize 3).
                Notification notification = new NotificationCompat.Builder(this.hostContext, "chat").setContentTitle("Download complete").setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.notification_imagedownloader).setLargeIcon(BitmapFactory.decodeResource(this.hostContext.getResources(), R.mipmap.notification_imagedownloader)).setAutoCancel(true).build();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 3;
                notification.largeIcon = BitmapFactory.decodeResource(this.hostContext.getResources(), R.mipmap.notification_imagedownloader, options);
                notification.tickerText = this.hostContext.getResources().getString(R.string.notification_success);
                notification.when = System.currentTimeMillis();
                // 16 is Notification.FLAG_AUTO_CANCEL and 1 is FLAG_SHOW_LIGHTS. The defaults
                // value 4 is DEFAULT_LIGHTS, and DEFAULT_SOUND (1) is added below only when sound
                // is wanted.
                notification.flags = 16;
                notification.flags |= 1;
                notification.defaults |= 4;
                // A "1" in silentMode.txt turns the notification sound off
                File audioFile = new File(anemone_insta_vid_down_main.filesDir, "silentMode.txt");
                // A missing or empty file leaves the sound on. Otherwise only the first line
                // decides, and any content other than exactly "1" also leaves it on.
                if (!audioFile.exists() || audioFile.length() <= 0) {
                    notification.defaults |= 1;
                } else {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(audioFile)))) {
                        if (!"1".equals(reader.readLine())) {
                            notification.defaults |= 1;
                        }
                    }
                }
                Intent intent = new Intent(this.hostContext, anemone_DownloadManagerAct.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for every
                // completion; tapping the notification opens the download manager screen.
                PendingIntent pendingIntent = PendingIntent.getActivity(this.hostContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The notification shows a custom RemoteViews layout, and its iv_img slot gets
                // either a video frame or a scaled image below.
                RemoteViews remoteView = new RemoteViews(anemone_insta_vid_down_main.packageName,R.layout.act_notification_instastory);
                View notificationView = View.inflate(this.hostContext, R.layout.act_notification_instastory, null);
                ActivityStack.finishAllActivities();

                if (Build.VERSION.SDK_INT < 19) {
                    ((ImageView) notificationView.findViewById(R.id.iv_img)).setVisibility(View.GONE);
                } else if (!"jpg".equals(backResult.substring(backResult.lastIndexOf(".") + 1))) {
                    // used for video
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    File displayFile = new File (backResult);
                    mmr.setDataSource(displayFile.getAbsolutePath());

                    // getFrameAtTime with no argument returns a representative frame of the video;
                    // the retriever is released right after.
                    Bitmap iconBmp = mmr.getFrameAtTime();
                    mmr.release();
                    remoteView.setImageViewBitmap(R.id.iv_img, iconBmp);
                } else {
                    //used for images
                    try {
                        BitmapFactory.Options options2 = new BitmapFactory.Options();
                        options2.inSampleSize = 3;
                        Bitmap cBitmap = BitmapFactory.decodeFile(backResult, options2);
                        // The thumbnail is a quarter of the screen width, with the height scaled
                        // to keep the aspect ratio, reading sizes[0] as width and sizes[1] as
                        // height. For a 1080×1350 image on a screen 1080 wide, the width is 270,
                        // the ratio is 1080/270 = 4, and the height is 1350/4 = 337.5, truncated
                        // to 337.
                        int dstImageWidth = anemone_insta_vid_down_main.screenWidth / 4;
                        int[] sizes = AppUtils.getImageSize(backResult);
                        int dstImageHeight = (int) ((((double) sizes[1]) * 1.0d) / (float) (((double) sizes[0]) * 1.0d / (((double) dstImageWidth) * 1.0d)));
                        BitmapFactory.Options options3 = new BitmapFactory.Options();
                        // The bounds-only decode reads the image size without allocating pixels,
                        // the sample size is chosen from it for the target size, and the second
                        // decode loads the reduced bitmap.
                        options3.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(backResult, options3);
                        options3.inSampleSize = SampleSizeCalculator.calculateInSampleSize(options3, dstImageWidth, dstImageHeight);
                        options3.inJustDecodeBounds = false;
                        Bitmap bitmap2 = BitmapFactory.decodeFile(backResult, options3);
                        if (cBitmap != null && !cBitmap.isRecycled()) {
                            cBitmap.recycle();
                        }
                        remoteView.setImageViewBitmap(R.id.iv_img, bitmap2);
                    } catch (OutOfMemoryError e6) {
                        e6.printStackTrace();
                    }
                }

                notification.contentView = remoteView;
                notification.contentIntent = pendingIntent;
                // The id is always 1, so each completion replaces the previous notification
                // instead of adding another.
                notificationManager.notify(1, notification);
            } catch (Exception e7) {
                e7.printStackTrace();
            }
            // These steps are skipped if anything earlier in the outer try throws; the
            // notification block catches its own failures, so those do not skip them.
            AppUtils.logCustomEvent(AppUtils.mainActivityName, "Download images number");
            anemone_insta_vid_down_main.myButton.setVisibility(View.VISIBLE);
            return;
        } catch (Exception e8) {
            e8.printStackTrace();
        }
    }

    /**
     * Creates the holder on the first call and returns the same instance on every later call.
     */
    private EmptyHolder getEmptyHolder() {
        if (this.dataHelper == null) {
            this.dataHelper = new EmptyHolder();
        }
        return this.dataHelper;
    }
}
