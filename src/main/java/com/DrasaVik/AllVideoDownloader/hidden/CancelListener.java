/*
 * Closes its dialog by cancelling it when the button is pressed; the fragment passed in is stored
 * but not used here.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    CancelListener(HiddenVideoFragment receiver) {
        this.fragment = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    final HiddenVideoFragment fragment;
}
