/*
 * Dialog button handler that dismisses the dialog whichever button is pressed; the activity passed
 * to its constructor is not stored.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
  DismissDialogListener(anemone_MainAct paramMainActivity) {}
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
