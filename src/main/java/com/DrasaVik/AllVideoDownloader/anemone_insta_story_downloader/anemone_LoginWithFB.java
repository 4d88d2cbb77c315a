/*
 * Signs the user into the web service inside a WebView and stores the session once a session
 * cookie appears. onCreate wipes every WebView cookie so no earlier session is reused, enables
 * JavaScript and DOM storage, and opens the sign-up page. Each navigation passes through
 * LoginWebViewClient.handleUrl, which loads the URL itself and then inspects that URL's cookies.
 * When the cookies contain sessionid, it saves them, writes a preference and replaces this screen
 * with the main story screen. ProgressChromeClient keeps the page hidden until it has fully
 * loaded.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.SessionStore;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;

public class anemone_LoginWithFB extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    SessionStore sessionStore;
    private ProgressChromeClient chromeClient = new ProgressChromeClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_login_with_facebook);

        this.webView = (WebView) this.findViewById(R.id.webview);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

        this.sessionStore = new SessionStore(this.getApplicationContext());

        // From API 22 the cookies are removed and then flushed to storage. Older versions clear
        // and sync them through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the WebView accepts third-party cookies and loads mixed HTTP and HTTPS
            // content in compatibility mode.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Before API 18 the WebView could offer to store typed passwords; this turns that off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            webView.getSettings().setSavePassword(false);

        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl("https://www.instagram.com/accounts/signup/");

    }
    final class LoginWebViewClient extends WebViewClient {

        /**
         * Newer WebViews call this overload. Below API 21 it returns false, and the String
         * overload handles the URL instead.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String url = request.getUrl().toString();
                return handleUrl(view, url);
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }


        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        private boolean handleUrl(WebView view, String url) {

            // The app-store link is opened as a market: intent in another app, and returning true
            // keeps the WebView on its current page.
            if (url.contains("play.google.com/store/apps/details?id=com.instagram.android")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=com.instagram.android"));
                startActivity(intent);
                return true;

            }
            // The OAuth dialog address is swapped for the login page.
            if (url.contains("https://m.facebook.com/v2.2/dialog/oauth?channel")) {
                view.loadUrl("https://www.instagram.com/accounts/login/");
                return false;
            }
            // The URL is loaded here and true is returned below, so the WebView does not load it
            // on its own. The cookies are read right after the load starts, so the check runs
            // again on every later navigation until a session shows up.
            view.loadUrl(url);
            String cookies = CookieManager.getInstance().getCookie(url);

            // a session cookie means the login went through
            final boolean sessionValid = !TextUtils.isEmpty(cookies) && cookies.contains("sessionid");
            if(sessionValid) {
                // The whole cookie string is handed to StoryFetcher, and a preference is saved
                // before this screen is replaced by the main screen.
                StoryFetcher.saveCookies(cookies, anemone_LoginWithFB.this);
                view.stopLoading();
                AppUtils.savePreference( anemone_LoginWithFB.this, "true", "value");
                anemone_LoginWithFB.this.finish();
                Intent intent = new Intent(anemone_LoginWithFB.this.getApplicationContext(), anemone_insta_story_saver_main.class);
                anemone_LoginWithFB.this.finish();
                anemone_LoginWithFB.this.startActivity(intent);

            }
            return true;



        }
    }

    final class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Below 100 the page stays hidden behind the progress bar. At 100 the two swap, so a
            // partly drawn page is never shown.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy is called, and both steps happen
        // before super.onDestroy.
        final ViewGroup viewParent = (ViewGroup) webView.getParent();
        viewParent.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }



}
