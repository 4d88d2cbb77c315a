/*
 * Volley success listener that casts each response to a String and passes it, together with the
 * activity, to the activity's product parser.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.android.volley.Response;

final class SearchCallback implements Response.Listener
{
  final anemone_MainAct activity;

  SearchCallback(anemone_MainAct paramMainActivity) {
    activity = paramMainActivity;
  }
  
  @Override
  public final void onResponse(Object paramObject)
  {
    // The cast assumes a string request; a response of any other type throws ClassCastException
    // here.
    String paramString = (String) paramObject;
    anemone_MainAct.parseProducts(this.activity, paramString);
  }
}
