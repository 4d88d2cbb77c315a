// Stand-in for the Dailymotion player SDK's PlayerWebView, which is not served: a plain WebView that loads the
// embed page of the video id it is given, <base url>video/<id>, with the player parameters as its query and
// the headers given at initialize. It runs no player commands of its own.
package com.dailymotion.android.player.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;

public class PlayerWebView extends WebView {
    private String baseUrl;
    private Map<String, String> queryParameters;
    private Map<String, String> httpHeaders;

    public PlayerWebView(Context context) {
        super(context);
    }

    public PlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the player up once; later calls are ignored. */
    public void initialize(String baseUrl, Map<String, String> queryParameters, Map<String, String> httpHeaders) {
        if (this.baseUrl != null) return;
        this.baseUrl = baseUrl;
        this.queryParameters = queryParameters;
        this.httpHeaders = httpHeaders;
        getSettings().setJavaScriptEnabled(true);
    }

    public void load(String videoId) {
        Uri.Builder uri = Uri.parse(baseUrl + "video/" + videoId).buildUpon();
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        loadUrl(uri.build().toString(), httpHeaders);
    }
}
