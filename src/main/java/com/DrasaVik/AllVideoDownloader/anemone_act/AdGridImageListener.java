package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.e.a.b.f.c;

final class AdGridImageListener extends c
{
  /**
   * Takes the adapter but does not keep it.
   */
  AdGridImageListener(com.DrasaVik.AllVideoDownloader.anemone_act.AdGridAdapter paramAdGridAdapter) {}
}
