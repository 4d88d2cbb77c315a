/*
 * Keeps a process-wide Context and three static flags, and builds an email send intent from a
 * MailTo. Every member is static, so all callers share one copy of each value.
 */
package com.DrasaVik.AllVideoDownloader.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;

public class ShareHelper {
    @SuppressLint({"StaticFieldLeak"})
    private static Context appContext = null;
    private static boolean pending = false;
    private static boolean shown = false;

    private static boolean active;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Both the method and the inner block lock ShareHelper.class.
     */
    public static synchronized void setActive(boolean active) {
        synchronized (ShareHelper.class) {
            ShareHelper.active = active;
        }
    }


    public static Intent createEmailIntent(MailTo mailUri) {
        Intent svIntent = new Intent(Intent.ACTION_SEND);
        // The To value is wrapped as a one-element array, while CC is passed as a single String.
        svIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailUri.getTo()});
        svIntent.putExtra(Intent.EXTRA_TEXT, mailUri.getBody());
        svIntent.putExtra(Intent.EXTRA_SUBJECT, mailUri.getSubject());
        svIntent.putExtra(Intent.EXTRA_CC, mailUri.getCc());
        // The message/rfc822 type limits the choice of receivers to apps that handle email.
        svIntent.setType("message/rfc822");
        return svIntent;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void clearPending() {
        pending = false;
    }

    public static boolean isShown() {
        return shown;
    }

    public static void clearShown() {
        shown = false;
    }
}
