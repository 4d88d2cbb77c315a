package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.callback;

/**
 * Receives progress, cancel, error, dismiss and result events from a download.
 */
public interface DownloadCallback {

    void onProgress(int i);

    void onCancel();

    void onError(int i);

    void onDismiss();

    void onResult(String str, String str2);
}
