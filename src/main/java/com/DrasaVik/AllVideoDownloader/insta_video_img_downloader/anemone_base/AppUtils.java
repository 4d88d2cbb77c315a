/*
 * Holds app-wide constant strings and small helpers. The helpers classify Instagram URLs by
 * regular expression, read an image's pixel size without decoding it, pick a file location on
 * external or internal storage, and send custom analytics events.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;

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

    public static boolean isPostUrl(String url){
       return !TextUtils.isEmpty(url)&&
               (url.matches("https://www.instagram.com/p/(.*?)/(.*?)")
                || url.matches("https://www.instagram.com/p/(.*?)")
                || url.matches("https://ig.me/(.*?)")
                || url.matches("https://www.instagram.com/(.*?)/p/(.*?)")
                || url.matches("https://instagram.com/p/(.*?)"));
    }

    /**
     * Any URL under either host passes, so a post or tv URL also returns true here; this check
     * alone cannot tell a profile from a post.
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
     * With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
     * outHeight without allocating pixels; if the file cannot be decoded, both are -1.
     */
    public static int[] getImageSize(String imgPath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(imgPath,options);
        return new int[]{options.outWidth,options.outHeight};
    }

    /**
     * Tries the path under external storage first, then the same relative path under the app's
     * files directory. If neither exists it still returns the external path, so the result may not
     * exist yet. It needs anemone_insta_vid_down_main.context to be set.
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
     * Sends one custom event named appName with a single key/value attribute; any exception is
     * caught and printed, so the caller carries on.
     */
    public static void logCustomEvent(String key, String value){
        try{
            Answers.getInstance().logCustom(new CustomEvent(appName).putCustomAttribute(key, value));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
