/*
 * WebViewClient for an AlbumWebView that keeps the album title in step with the page, records
 * visited pages, blocks listed hosts and sends non-web links to other apps. When a page finishes,
 * it writes a row to the HISTORY table, replacing any row with the same URL, and appends the URL
 * and title to two preference strings. handleUrl sets blockedLoad from the whitelist on each
 * navigation, and both shouldInterceptRequest overloads read it to decide whether listed URLs get
 * an empty response. On Facebook hosts it turns off the static AlbumWebView.videoScanEnabled flag
 * and injects a script that wires inline videos to FBDownloader.processVideo. Form resubmission
 * and SSL errors are answered through a bottom-sheet dialog.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;
import com.DrasaVik.AllVideoDownloader.database.DatabaseManager;
import com.DrasaVik.AllVideoDownloader.database.HistoryItem;
import com.DrasaVik.AllVideoDownloader.utils.ShareHelper;

import java.io.ByteArrayInputStream;
import java.net.URISyntaxException;

public final class BrowserWebClient extends WebViewClient {

    // AdBlock
    public boolean
            adBlockEnabled = true,
            blockedLoad = false;  // set when the URL matches the whitelist; blocking is then skipped

    // Set while a URL history entry still waits for its title entry
    private boolean historyPending = false;

    private final AlbumWebView anemoneView;
    private final Context context;
    private final WhitelistFilter adBlocker;

    public BrowserWebClient(AlbumWebView anemoneWebView) {
        this.anemoneView = anemoneWebView;
        context = anemoneWebView.getContext();
        adBlocker = anemoneWebView.getAdBlock();
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A null or empty title is shown as the untitled placeholder string.
        if(view.getTitle()==null||view.getTitle().isEmpty()){
            anemoneView.setAlbumTitle(context.getString(R.string.album_untitled));
        }else {
            anemoneView.setAlbumTitle(view.getTitle());
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        Uri _urluri = null;
        String _urlhost = null;


        // The flag is switched back on for every finished page and switched off only for the three
        // exact Facebook hosts, so a host such as web.facebook.com keeps scanning enabled.
        if (url!=null){
            AlbumWebView.videoScanEnabled = true;
            _urluri = Uri.parse(url);
            _urlhost = _urluri.getHost();
        }

        if(_urlhost!=null && (_urlhost.equals("m.facebook.com") || _urlhost.equals("www.facebook.com") || _urlhost.equals("facebook.com"))){
            AlbumWebView.videoScanEnabled = false;
            // The script finds div elements whose data-sigil contains inlineVideo, deletes that
            // sigil so a later run skips them, parses the JSON in data-store and sets an onClick
            // that passes its src to FBDownloader.processVideo.
            String js = "javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++)" +
                    "{var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1)" +
                    "{delete el[i].dataset.sigil;" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\");');}}})()";
            // Loading a javascript: URL runs the script in the current page without navigating.
            view.loadUrl(js);
        }

        super.onPageFinished(view, url);

        // Automatic image loading is switched back on after every finished page, whatever it was
        // set to during loading.
        if (!anemoneView.getSettings().getLoadsImagesAutomatically()) {
            anemoneView.getSettings().setLoadsImagesAutomatically(true);
        }

        // Set the title of the page
        if(view.getTitle()==null||view.getTitle().isEmpty()){
            anemoneView.setAlbumTitle(context.getString(R.string.album_untitled));
        }else {
            anemoneView.setAlbumTitle(view.getTitle());
        }
        // Add this page to the history
        // Lots of work here just to prevent duplicate entries
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("saveHistory", true)) {
            // The saveHistory preference defaults to true, so history is kept unless it has been
            // explicitly turned off; each pass opens its own DatabaseManager and closes its helper
            // at the end.
            DatabaseManager databaseManager = new DatabaseManager(context);
            databaseManager.open(true);
            boolean checkIfDuplicate = false;
            if (url != null && !url.trim().isEmpty()) {
                // Looks up rows whose URL equals the trimmed callback URL; moveToFirst reports
                // whether at least one exists.
                Cursor cursor = databaseManager.database.query("HISTORY", new String[]{"URL"}, "URL=?", new String[]{url.trim()}, null, null, null);
                if (cursor != null) {
                    checkIfDuplicate = cursor.moveToFirst();
                    cursor.close();
                }
            }
            // Both branches insert the same row, but on a revisit the old rows are deleted first,
            // so the page appears once with the new timestamp. The lookup key is the callback URL,
            // while the inserted row takes the view's current URL and title.
            if (checkIfDuplicate) {
                // delete old entry
                if (url != null && !url.trim().isEmpty()) {
                    databaseManager.database.execSQL("DELETE FROM HISTORY WHERE URL = ?", new Object[]{url.trim()});
                }
                // insert fresh entry
                saveHistory(context, anemoneView.getUrl(), anemoneView.getTitle());
                databaseManager.insertHistory(new HistoryItem(anemoneView.getTitle(), anemoneView.getUrl(),System.currentTimeMillis()));
            } else {
                // insert fresh entry
                saveHistory(context, anemoneView.getUrl(), anemoneView.getTitle());
                databaseManager.insertHistory(new HistoryItem(anemoneView.getTitle(), anemoneView.getUrl(),System.currentTimeMillis()));
            }
            // close the connection with database
            databaseManager.helper.close();
        }
        // invalidate redraws directly from the UI thread, while postInvalidate queues the redraw
        // on the view's message loop.
        if (anemoneView.redrawOnFinish) {
            anemoneView.invalidate();  // helps refresh the screen
        } else {
            anemoneView.postInvalidate();
        }
    }

    /**
     * Keeps parallel URL and title lists in two preference files, each as one string with every
     * entry preceded by @#@#, and also marks each URL and title as a boolean key. For example,
     * visiting a.com and then b.com leaves historyurl as @#@#a.com@#@#b.com. The title is appended
     * only after the URL step has set historyPending, and the flag is cleared once the title is
     * added.
     */
    private void saveHistory(Context c, String url, String title) {

        SharedPreferences thisPreferenceURL = c.getSharedPreferences("allhistoryurl", 0), thisPreferenceTitle = c.getSharedPreferences("allhistorytitle", 0);
        SharedPreferences.Editor thisEditor = thisPreferenceURL.edit(), thisEditorTitle = thisPreferenceTitle.edit();
        String joined = "";

        thisEditor.putBoolean(url, true);
        joined = thisPreferenceURL.getString("historyurl", "");
        if (joined != null) {
            joined += "@#@#" + url;
            thisEditor.putString("historyurl", joined);
            historyPending = true;
        }
        thisEditor.apply();

        if (historyPending) {
            thisEditorTitle.putBoolean(title, true);
            joined = thisPreferenceTitle.getString("historytitle", "");
            if (joined != null) {
                joined += "@#@#" + title;
                thisEditorTitle.putString("historytitle", joined);
                historyPending = false;
            }

            thisEditorTitle.apply();
        }
    }


    /**
     * Older callback: parses the string and shares handleUrl with the request overload.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri mUri = Uri.parse(url);
        return handleUrl(view, mUri);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Request-based overload for API 24 and later; returning false lets the WebView load the
        // URL itself.
        return handleUrl(view, request.getUrl());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // URLs for which WhitelistFilter.isHostListed is true get an empty text/plain body instead
        // of the real resource, unless blocking is off or the current navigation matched the
        // whitelist.
        if (adBlockEnabled && !blockedLoad && WhitelistFilter.isHostListed(url)) {
            WebResourceResponse emptyResponse = new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
            return emptyResponse;
        }

        // The base implementation returns null, which lets the WebView fetch the resource
        // normally.
        return super.shouldInterceptRequest(view, url);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Same rule as the string overload, applied to the request's URL.
        if (adBlockEnabled && !blockedLoad && WhitelistFilter.isHostListed(request.getUrl().toString())) {
            WebResourceResponse emptyResponse = new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
            return emptyResponse;
        }

        return super.shouldInterceptRequest(view, request);
    }


    private boolean handleUrl(WebView view, Uri url) {
        // Handle non-http URLs (app links, intent: URLs, market fallbacks)
        // Returns True if we're handling the URL, else the WebView should handle it


        String urlString = url.toString();

        // A page link loads in this tab, so its whitelist state is taken here as well
        if (urlString.startsWith("http")) {
            // Any scheme starting with http, https included, stays in the WebView, which loads it
            // once false is returned.
            blockedLoad = WhitelistFilter.matchesWhitelist(urlString);
            return false;
        }

        Uri parsedUrl = Uri.parse(urlString);

        // Get ready for launching intents
        PackageManager packageManager = context.getPackageManager();
        // An ACTION_VIEW intent for the raw URI; resolveActivity is null when no installed app
        // accepts it.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(parsedUrl);

        // Let an installed app open the URL if one can
        if (intent.resolveActivity(packageManager) != null) {
            context.startActivity(intent);
            return true;
        }

        // intent: URLs. Handle these by checking if an app exists to handle it
        if (urlString.startsWith("intent:")) {

            try {
                intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
                // The BROWSABLE category and the cleared component and selector mean only
                // activities that accept browsable links can receive the intent, not a component
                // named in the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    try {
                        context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        // A failed launch still returns true, so the WebView does not try to load
                        // the intent: URL itself.
                        Toast.makeText(context, R.string.toast_load_error, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }

                // If an intent didn't exist try our fallback URL
                String browserFallbackUrl = intent.getStringExtra("browser_fallback_url");
                // browser_fallback_url is an extra carried inside the intent: URL and is loaded in
                // this view.
                if (browserFallbackUrl != null) {
                    view.loadUrl(browserFallbackUrl);
                    return true;
                }

                // Try to search for an app in the market if everything else fails
                Intent marketIntentFallback = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + intent.getPackage()));
                // The market link is built from the intent's target package.
                if (marketIntentFallback.resolveActivity(packageManager) != null) {
                    context.startActivity(marketIntentFallback);
                    return true;
                }
            } catch (URISyntaxException ex) {
                // bad syntax, do nothing
            }
        }
        // Whitelisted URLs skip the ad blocking in shouldInterceptRequest
        blockedLoad = WhitelistFilter.matchesWhitelist(urlString);
        // Reaching here means no app or fallback took the URL, yet returning true still stops the
        // WebView from navigating to it.
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // On Facebook pages, inject a script that routes inline video clicks to the FBDownloader interface
        if (url!=null){
            // This runs for every loaded resource, so the flag follows each resource's host: a
            // resource from a non-Facebook host turns scanning back on, even on a Facebook page.
            AlbumWebView.videoScanEnabled = true;
        Uri _urluri = Uri.parse(url);
        String _urlhost = _urluri.getHost();
        if(_urlhost!=null && (_urlhost.equals("m.facebook.com") || _urlhost.equals("www.facebook.com") || _urlhost.equals("facebook.com"))){
            AlbumWebView.videoScanEnabled = false;
            // Same wiring as in onPageFinished, except that the onClick also passes the videoID
            // from data-store and each match is logged to the console.
            String js = "javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++)" +
                    "{var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1)" +
                    "{delete el[i].dataset.sigil;" +
                    "console.log(i);" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()";
            String mby = "javascript:( window.onload=prepareVideo;)()";
            view.loadUrl(js);
            view.loadUrl(mby);
        }}

    }

    /**
     * Ask the user before resubmitting form data
     */
    @Override
    public void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        // The dialog needs an Activity context; with any other context the method returns and
        // neither message is sent.
        Context c = ShareHelper.getAppContext();
        if (c == null || !(c instanceof Activity)) return;

        final BottomSheetDialog anemoneDialog = new BottomSheetDialog(c);
        View dialog = View.inflate(c, R.layout.anemone_dialog_action, null);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(R.string.dialog_content_resubmission);

        // OK resends the form data and Cancel, below, sends dontResend; each button also closes
        // the dialog.
        Button ok = (Button) dialog.findViewById(R.id.action_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend.sendToTarget();
                anemoneDialog.cancel();
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.action_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontResend.sendToTarget();
                anemoneDialog.cancel();
            }
        });

        anemoneDialog.setContentView(dialog);
        anemoneDialog.show();
    }

    /**
     * Ask the user whether to proceed despite an SSL error
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Without an Activity context no dialog is shown, and the handler is told neither to
        // proceed nor to cancel.
        Context c = ShareHelper.getAppContext();
        if (c == null || !(c instanceof Activity)) return;

        final BottomSheetDialog anemoneDialog = new BottomSheetDialog(c);
        View dialog = View.inflate(c, R.layout.anemone_dialog_action, null);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(R.string.dialog_content_ssl_error);

        Button ok = (Button) dialog.findViewById(R.id.action_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // proceed loads the page despite the certificate error, while cancel on the other
                // button stops the load.
                handler.proceed();
                anemoneDialog.cancel();
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.action_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.cancel();
                anemoneDialog.cancel();
            }
        });

        anemoneDialog.setContentView(dialog);
        anemoneDialog.show();
    }

}
