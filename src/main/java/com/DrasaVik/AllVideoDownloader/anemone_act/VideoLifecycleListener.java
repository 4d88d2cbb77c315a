/*
 * Video lifecycle callback that only passes the end-of-video event to its parent; the activity
 * argument is unused.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.google.android.gms.ads.VideoController;

final class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks
{
  VideoLifecycleListener(anemone_MainAct paramMainActivity) {}
  
  @Override
  public final void onVideoEnd()
  {
    super.onVideoEnd();
  }
}
