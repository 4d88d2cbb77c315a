package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;
import com.crashlytics.android.a.ab;
import com.crashlytics.android.a.ad;
import com.crashlytics.android.a.m;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public final class AppUtils {
    public static String feedbackEmail = "contact@mail.example";
    public static String feedbackSubject = "FeedBack to ImageDownloader";
    public static String appName="imageDownloader";
    public static String mainActivityName="MainActivity1";
    public static String findTabName = "Find";
    public static String settingTabName = "Setting";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.instagram.android";
    public static String instagramPackage = "com.instagram.android";
    public static String instagramUrl = "https://www.instagram.com/";
    public static String instagramDownloaderUrl = "https://www.instagram.com/example_profile/";

    public static String playStoreDownloaderUrl ="https://play.google.com/store/apps/details?id=com.example.app";
    public static String scoreSuccessMessage="You have scored successfully";

    /**
     * String.matches needs the whole URL to match, so these patterns also require the https
     * prefix.
     */
    public static boolean isPostUrl(String url){
       return !TextUtils.isEmpty(url)&&
               (url.matches("https://www.instagram.com/p/(.*?)/(.*?)")
                || url.matches("https://www.instagram.com/p/(.*?)")
                || url.matches("https://ig.me/(.*?)")
                || url.matches("https://www.instagram.com/(.*?)/p/(.*?)")
                || url.matches("https://instagram.com/p/(.*?)"));
    }

    /**
     * Matches any instagram.com URL, including posts and tv links, so check isPostUrl and isTvUrl
     * first.
     */
    public static boolean isProfileUrl(String url){
        return   !TextUtils.isEmpty(url)&&
                ( url.matches("https://instagram.com/(.*?)")
                || url.matches("https://www.instagram.com/(.*?)"));


    }
    public static boolean isTvUrl(String url){
        return   !TextUtils.isEmpty(url)&&
                (url.matches("https://www.instagram.com/tv/(.*?)"));
    }

    /**
     * Reads only bounds without decoding pixels; an unreadable file gives -1 for both values.
     */
    public static int[] getImageSize(String imgPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(imgPath,options);
        return new int[]{options.outWidth,options.outHeight};
    }

    /**
     * Prefers external storage, then the app files folder, and falls back to the external path
     * even when neither exists.
     */
    public static String findFilePath(String appendPath){
        String currentPath=Environment.getExternalStorageDirectory()+appendPath;
        if (new File(currentPath).exists()){
            return currentPath;
        } else if (new File(anemone_insta_vid_down_main.context.getApplicationContext().getFilesDir()+appendPath).exists()){
            return anemone_insta_vid_down_main.context.getApplicationContext().getFilesDir()+appendPath;
        }else {
            return currentPath;
        }
    }

    /**
     * Sends one custom event named appName with a single key and value attribute. Any exception is
     * printed and swallowed.
     */
    public static void logCustomEvent(String key, String value){
        try{
            com.crashlytics.android.a.b_2 instance = com.crashlytics.android.a.b_2.c();
            m event = new m(appName);
            com.crashlytics.android.a.c attributes = event.c_3;
            if (!attributes.a.a(key, "key") && !attributes.a.a(value, "value")) {
                String key1 = attributes.a.a(key);
                String value1 = attributes.a.a(value);
                com.crashlytics.android.a.e eventAttributes = attributes.a;
                Map<String, Object> stringObjectMap = attributes.b;
                boolean skipAttribute = false;
                // When the attribute limit is reached, a new key is skipped but an existing key
                // may still be overwritten.
                if (stringObjectMap.size() >= eventAttributes.a_5  && !stringObjectMap.containsKey(key1)) {
                    String exceptionMessage =
                            String.format(
                                    Locale.US,
                                    "Limit of %d attributes reached, skipping attribute",
                                    Integer.valueOf(eventAttributes.a_5));
                    eventAttributes.a(new IllegalArgumentException(exceptionMessage));
                    skipAttribute = true;
                }
                if (!skipAttribute) {
                    attributes.b.put(key1, value1);
                }
            }
            // When this flag is set the event is not sent.
            if (instance.a_5) {
                com.crashlytics.android.a.b_2.a("logCustom");
                return;
            }
            if (instance.b != null) {
                ab analytics = instance.b;
                a.a.a.a.c.a();
                new StringBuilder("Logged custom event: ").append(event);
                com.crashlytics.android.a.f eventsHandler = analytics.b;
                ad.a_2 builder = new ad.a_2(ad.b_2.CUSTOM);
                builder.d = event.a;
                builder.e = event.c_3.b;
                eventsHandler.a(builder, false, false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
