package com.DrasaVik.AllVideoDownloader.hidden;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completion callback for the media rescan after a deletion; it changes no state.
 */
final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    ScanCompletedListener(HiddenVideoFragment receiver) {
        this.fragment = receiver;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }

    final HiddenVideoFragment fragment;
}
