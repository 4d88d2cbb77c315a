/*
 * Receives the media scanner's callback after a deleted image is rescanned, and does nothing with
 * the reported path or uri.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    final ImageAdapter adapter;

    ScanCompletedListener(ImageAdapter imageAdapter) {
        this.adapter = imageAdapter;

    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
