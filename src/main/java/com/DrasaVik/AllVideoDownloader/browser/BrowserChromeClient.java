/*
 * Passes WebView chrome events to the owning AlbumWebView. New-window requests go to its browser
 * controller, and load progress and page titles go to updateProgress and updateTitle. Geolocation
 * requests are answered through a dialog, and file chooser requests return true without opening a
 * picker.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.DrasaVik.AllVideoDownloader.anemone_View.AlbumWebView;

public final class BrowserChromeClient extends WebChromeClient
{
    private final AlbumWebView view;
    
    public BrowserChromeClient(final AlbumWebView view) {
        this.view = view;
    }
    
    /**
     * The controller receives the Message in every case. Returning isUserGesture tells WebView a
     * window was created only when a user gesture asked for it.
     */
    public final boolean onCreateWindow(final WebView webView, final boolean isDialog, final boolean isUserGesture, final Message message) {
        this.view.getBrowserController().onCreateWindow(message);
        return isUserGesture;
    }
    
    public final void onProgressChanged(final WebView webView, final int n) {
        super.onProgressChanged(webView, n);
        // n is the page load progress that WebView reports, from 0 to 100.
        this.view.updateProgress(n);
    }
    
    public final void onReceivedTitle(final WebView webView, final String s) {
        super.onReceivedTitle(webView, s);
        this.view.updateTitle(s);
    }
    
    public final void onShowCustomView(final View view, final CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }
    
    public final void onHideCustomView() {
        super.onHideCustomView();
    }
    
    /**
     * Returning true tells WebView the request is handled; the callback is not invoked in this
     * method.
     */
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> valueCallback, final FileChooserParams fileChooserParams) {
        return true;
    }
    
    /**
     * The dialog title is the requesting origin. Allow and Block answer the callback with retain
     * set to false, so the site is asked again on its next request.
     */
    public final void onGeolocationPermissionsShowPrompt(final String s, final GeolocationPermissions.Callback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.view.getContext());
        builder.setCancelable(true);
        builder.setTitle((CharSequence)s);
        builder.setMessage((CharSequence)"This site wants to use your location.");
        builder.setPositiveButton((CharSequence)"Allow", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                callback.invoke(s, true, false);
            }
        });
        builder.setNegativeButton((CharSequence)"Block", (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                callback.invoke(s, false, false);
            }
        });
        // The dialog is cancelable, so back or an outside tap also counts as Block; that way the
        // callback is answered on every path.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(final DialogInterface dialogInterface) {
                callback.invoke(s, false, false);
            }
        });
        builder.create().show();
        super.onGeolocationPermissionsShowPrompt(s, callback);
    }
}
