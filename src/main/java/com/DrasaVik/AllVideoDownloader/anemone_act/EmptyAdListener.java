/*
 * Ad listener whose only override swallows load failures with no action; the activity is unused.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.google.android.gms.ads.AdListener;

final class EmptyAdListener extends AdListener
{
  EmptyAdListener(anemone_MainAct paramMainActivity) {}
  
  @Override
  public final void onAdFailedToLoad(int paramInt) {}
}
