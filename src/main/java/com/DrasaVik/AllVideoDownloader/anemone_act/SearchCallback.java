package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.a.a.m;

/**
 * Hands a success result on to the activity, treating the payload as a String.
 */
final class SearchCallback implements m.b_2
{
  final anemone_MainAct activity;

  SearchCallback(anemone_MainAct paramMainActivity) {
    activity = paramMainActivity;
  }
  
  @Override
  public final void a(Object paramObject)
  {
    // The cast throws ClassCastException if the result is not a String.
    String paramString = (String) paramObject;
    anemone_MainAct.access$3400(this.activity, paramString);
  }
}
