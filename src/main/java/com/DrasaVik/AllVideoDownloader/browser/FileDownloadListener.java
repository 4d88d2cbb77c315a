/*
 * Handles WebView download requests. When the app context from ShareHelper is an Activity, it
 * shows a bottom sheet titled with the download label and the guessed file name, and downloads
 * only if the user confirms. Otherwise it downloads at once using the context given at
 * construction. Both paths pass the URL, content disposition and MIME type to DownloadStarter.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.util.DownloadStarter;
import com.DrasaVik.AllVideoDownloader.utils.ShareHelper;

public final class FileDownloadListener implements DownloadListener
{
    private final Context context;
    
    public FileDownloadListener(final Context context) {
        this.context = context;
    }
    
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        final Context appContext = ShareHelper.getAppContext();
        // A dialog needs an Activity, so a null or non-Activity context skips the prompt and
        // downloads directly below.
        if (appContext != null && appContext instanceof Activity) {
            final String string = appContext.getString(R.string.dialog_title_download);
            final StringBuilder sb = new StringBuilder();
            sb.append(string);
            sb.append(" - ");
            sb.append(URLUtil.guessFileName(url, contentDisposition, mimeType));
            final String title = sb.toString();
            final BottomSheetDialog dialog = new BottomSheetDialog(appContext);
            final View inflate = View.inflate(appContext, R.layout.anemone_dialog_action, null);
            ((TextView)inflate.findViewById(R.id.dialog_text)).setText((CharSequence)title);
            ((Button)inflate.findViewById(R.id.action_ok)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    // Uses the Activity context rather than the constructor's, and closes the
                    // sheet after starting the download.
                    DownloadStarter.startDownload(appContext, url, contentDisposition, mimeType);
                    dialog.cancel();
                }
            });
            ((Button)inflate.findViewById(R.id.action_cancel)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                public final void onClick(final View view) {
                    dialog.cancel();
                }
            });
            dialog.setContentView(inflate);
            dialog.show();
            return;
        }
        DownloadStarter.startDownload(this.context, url, contentDisposition, mimeType);
    }
}
