/*
 * Handles Yes in the unlock dialog: it clears the fragment's selection flags, starts UnhideTask on
 * the current selection, dismisses the dialog, and at once shows a success toast and an
 * interstitial, then refreshes the grid.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.content.DialogInterface;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;

final class UnhideConfirmListener implements DialogInterface.OnClickListener {
    UnhideConfirmListener(HiddenVideoFragment receiver) {
        this.fragment = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        fragment.unlockArmed = false;
        fragment.selectionActive = false;
        fragment.new UnhideTask(HiddenVideoFragment.getSelectedVideos()).execute(new Void[0]);
        dialogInterface.dismiss();
        Toast.makeText(fragment.getContext(),"Successfully UnHide Video",Toast.LENGTH_LONG).show();
        AdHelper.showInterstitial();
        HiddenVideoFragment.adapter.notifyDataSetChanged();
    }

    final HiddenVideoFragment fragment;
}
