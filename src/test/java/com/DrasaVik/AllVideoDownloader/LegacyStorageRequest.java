package com.DrasaVik.AllVideoDownloader;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's DownloadManager.Request for this app, which targets SDK 27: Android keeps legacy storage for it, where
 * setDestinationInExternalPublicDir makes and takes any folder under external storage, while Robolectric's shadow
 * refuses every folder but the standard ones from SDK 29 on, whatever the target.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        // Missing folders are made here, and it throws if they cannot be, as the platform does.
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("Unable to create directory: " + dir);
        // This records the destination as the file subPath under dir.
        setDestinationFromBase(dir, subPath);
        // Returns the real request so that calls can chain on it.
        return request;
    }
}
