package com.DrasaVik.AllVideoDownloader.hidden;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completion callback for the media rescan after a deletion; it builds strings that are never used
 * and changes no state.
 */
final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    ScanCompletedListener(HiddenVideoFragment receiver) {
        this.fragment = receiver;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        new StringBuilder("Scanned ").append(path).append(":");
        new StringBuilder("-> uri=").append(uri);
    }

    final HiddenVideoFragment fragment;
}
