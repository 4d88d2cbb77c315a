package com.DrasaVik.AllVideoDownloader.util;

import android.content.Context;
import android.webkit.URLUtil;

import com.DrasaVik.AllVideoDownloader.download.Downloader;

public final class DownloadStarter {

    /**
     * Enqueues a download that a page started, under the file name guessed from its URL, its
     * Content-Disposition and its type.
     */
    public static void startDownload(Context context, String url, String contentDisposition, String mimeType) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The name splits at its last dot, so "clip.v2.mp4" gives "clip.v2" and ".mp4".
        int dot = fileName.lastIndexOf('.');
        // The extension is passed with its leading dot.
        Downloader.enqueueDownload(context, url, fileName.substring(0, dot), fileName.substring(dot));
    }
}
