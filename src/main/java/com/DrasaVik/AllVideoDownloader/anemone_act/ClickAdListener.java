/*
 * Ad listener that passes click events on to the parent class and ignores load failures; the
 * activity passed in is never used.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.google.android.gms.ads.AdListener;

final class ClickAdListener extends AdListener
{
  ClickAdListener(anemone_MainAct paramMainActivity) {}
  
  @Override
  public final void onAdClicked()
  {
    super.onAdClicked();
  }
  
  @Override
  public final void onAdFailedToLoad(int paramInt) {}
}
