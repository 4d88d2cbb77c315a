/*
 * Volley error listener that drops every failed response without any action; the activity argument
 * is not stored.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ErrorCallback implements Response.ErrorListener
{
  ErrorCallback(anemone_MainAct paramMainActivity) {}

  @Override
  public final void onErrorResponse(VolleyError error) {}
}
