/*
 * Tells whether the wrapped activity currently holds external storage read or write permission,
 * checking through ContextCompat without requesting either.
 */
package com.DrasaVik.AllVideoDownloader.download;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionChecker {
    Activity activity;

    public PermissionChecker(Activity aactivity) {
        this.activity = aactivity;
    }

    /**
     * Each check returns true only when the result equals PERMISSION_GRANTED.
     */
    public final boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
