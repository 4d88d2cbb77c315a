/*
 * Handler callback that finishes the activity it was built with when a message with code 111
 * arrives.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.os.Handler;
import android.os.Message;

final class FinishMessageCallback implements Handler.Callback
{
  final anemone_MainAct activity;

  FinishMessageCallback(anemone_MainAct paramMainActivity) {
    activity = paramMainActivity;
  }
  
  @Override
  public final boolean handleMessage(Message message)
  {
    if (message.what == 111) {
      FinishMessageCallback.this.activity.finish();
    }
    // Returning false means the handler still runs its own message handling afterwards, even for
    // code 111.
    return false;
  }
}
