package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.DialogInterface;

/**
 * Dismisses the static warning dialog that onPostExecute opened. The task reference is unused.
 */
final class anemone_VideoPlayAct$JsonFetchTask$1 implements DialogInterface.OnClickListener {
    final com.DrasaVik.AllVideoDownloader.anemone_act.JsonFetchTask jsonFetchTask;

    anemone_VideoPlayAct$JsonFetchTask$1(com.DrasaVik.AllVideoDownloader.anemone_act.JsonFetchTask task) {
        this.jsonFetchTask = task;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Shared static state: a newer warning dialog overwrites this field.
        anemone_VideoPlayAct.warningDialog.dismiss();
    }
}
