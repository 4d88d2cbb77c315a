package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.callback;

/**
 * Receives the progress bar's maximum and value, a page that could not be parsed (cancel), a
 * download that ends with nothing saved (dismiss) and the result of a download.
 */
public interface DownloadCallback {

    void onProgressMax(int max);

    void onCancel();

    void onProgress(int progress);

    void onDismiss();

    void onResult(String accountNumber, String itemCount);
}
