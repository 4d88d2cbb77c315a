/*
 * Hands a media URL to the system DownloadManager. It builds a file name from the title, sets
 * notification visibility from a stored flag, picks a public directory from a stored path or a
 * default folder, enqueues the request and shows a toast. The context passed in is kept in a
 * static field that getBooleanPref reads, so it is assigned first.
 */
package com.DrasaVik.AllVideoDownloader.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;

import java.io.File;
import java.util.Random;

public class Downloader implements BlockedHosts {

    public static Context context;

    public static void enqueueDownload(Context context, String url, String title, String extention) {
        Downloader.context = context;

        // Spaces and dots become hyphens before the extension is added, so title "My clip.v2" with
        // ".mp4" gives "My-clip-v2.mp4".
        String filename = title.replace(" ", "-").replace(".", "-") + extention;

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);

        request.setDescription("Downloading");

        // The flag defaults to true, so without a stored value the completion notification is
        // shown.
        if (getBooleanPref("cb1")) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else if (!getBooleanPref("cb1")) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }


        new File((Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser")).mkdirs();
        String location;

        SharedPreferences getSharedPreferences2 = context
                .getSharedPreferences("customvideodownload", Context.MODE_PRIVATE);
        // "DEFAULT" doubles as the missing-value marker, so a stored path equal to it also falls
        // back to the default folder.
        if (!getSharedPreferences2.getString("downloadpath", "DEFAULT").equals("DEFAULT")) {
            location = getSharedPreferences2.getString("downloadpath", "DEFAULT");
        } else {
            location = Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser";
        }


        // Only the last path segment is used as the public directory name
        String[] separated = location.split("/");
        // For a location ending in "/Movies/Clips" the file is saved in the public "Clips"
        // directory.
        request.setDestinationInExternalPublicDir(separated[separated.length - 1], filename);

        request.allowScanningByMediaScanner();

        assert downloadManager != null;
        downloadManager.enqueue(request);
        Toast.makeText(context, "Downloading Start!", Toast.LENGTH_LONG).show();

        // Roughly every second download triggers the helper
        int n = new Random().nextInt(2);
        if (n == 1) {
            AdHelper.showInterstitial();
        }
    }

    private static boolean getBooleanPref(String cb2) {
        SharedPreferences getSharedPreferences = context
                .getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        return getSharedPreferences.getBoolean(cb2, true);
    }


}
