package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.DialogInterface;

/**
 * Dismisses the shared static warning dialog. The activity reference is not used.
 */
final class anemone_VideoPlayAct$3 implements DialogInterface.OnClickListener {
    final anemone_VideoPlayAct act;

    anemone_VideoPlayAct$3(anemone_VideoPlayAct act) {
        this.act = act;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // This relies on warningDialog still holding the dialog that was clicked.
        anemone_VideoPlayAct.warningDialog.dismiss();
    }
}
