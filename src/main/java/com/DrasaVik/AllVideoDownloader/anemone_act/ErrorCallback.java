package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.a.a.m;

final class ErrorCallback implements m.a_2
{
  /**
   * Takes the activity but keeps no reference and adds no behavior.
   */
  ErrorCallback(anemone_MainAct paramMainActivity) {}
}
