/*
 * Dialog button handler that closes the dialog on any button press, whatever the index; the
 * constructor's activity argument is ignored and not kept.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.DialogInterface;

final class DismissDialogListenerSecond implements DialogInterface.OnClickListener
{
  DismissDialogListenerSecond(anemone_MainAct paramMainActivity) {}
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {

    paramDialogInterface.dismiss();
  }
}
