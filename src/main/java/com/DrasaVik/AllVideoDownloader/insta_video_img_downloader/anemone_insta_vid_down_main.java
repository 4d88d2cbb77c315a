package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.FragmentsAdapter;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.anemone_NoScrollViewPager;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.page.PageParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Instagram post downloader screen. It sets the shared state that the page parser, the
 * database helper and the download page read, and hosts the download page.
 */
public class anemone_insta_vid_down_main extends AppCompatActivity implements PageParser.ActivityListener {
    public static Activity activity;
    public static Context appContext, context;
    /** The address last entered on the download page. */
    public static String appName;
    public static File filesDir;
    public static ClipboardManager clipboardManager;
    public static String packageName;
    public static int screenWidth;
    /** Shown once a download has finished. */
    public static View myButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.anemone_insta_vid_down_main);
        // All the statics are filled before the pager creates its pages, so the pages and the
        // parser read them set. Each onCreate overwrites them with the newest instance.
        activity = this;
        appContext = getApplicationContext();
        context = this;
        filesDir = getFilesDir();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        packageName = getPackageName();
        // This is in pixels, not dp.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        myButton = findViewById(R.id.myButton);

        List<Fragment> fragments = new ArrayList<>();
        // The pager holds this single page.
        fragments.add(new InstaDownloadFragment());
        ((anemone_NoScrollViewPager) findViewById(R.id.viewPager)).setAdapter(new FragmentsAdapter(getSupportFragmentManager(), fragments));
    }
}
