/*
 * Closes the image delete-confirmation dialog when the user answers No, leaving the file and the
 * adapter's list untouched.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final ImageAdapter adapter;

    public CancelDialogListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
