/*
 * Carries out a confirmed image delete. The file goes first, and only if that succeeds are the
 * gallery's media-store row, the adapter's list entry, the host fragment's view and the media
 * scanner updated. The adapter, path and list index are fixed when the dialog is built, so a later
 * popup on another row cannot redirect this delete. The dialog is dismissed whether or not the
 * delete worked.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
    final ImageAdapter adapter;
    final String imagePath;
    final int position;



    DeleteDialogListener(ImageAdapter imageAdapter, String imagePath, int position) {
        this.adapter = imageAdapter;
        this.imagePath = imagePath;
        this.position = position;

    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        File file = new File(imagePath);
        // A missing file or a failed delete skips every update below and only shows the failure
        // toast.
        if (file.exists() && file.delete()) {
            ContentResolver contentResolver = this.adapter.context.getContentResolver();
            String filePath = null;
            // The media store may have recorded the resolved path, so the canonical form is tried
            // first, with the plain absolute path as the fallback when resolving fails.
            try {
                filePath = file.getCanonicalPath();
            }
            catch (IOException e)
            {
                filePath = file.getAbsolutePath();
            }
            Uri uri = MediaStore.Files.getContentUri("external");
            // If no row matched the canonical path and the absolute path differs, for example
            // through a symbolic link, the row is looked up again under the absolute path.
            if (contentResolver.delete(uri, "_data=?", new String[] { filePath }) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(filePath)) {
                    contentResolver.delete(uri, "_data=?", new String[] { absolutePath });
                }
            }
            // Uses the index captured when the dialog was built; the list must not have shifted
            // since then, or a different entry is removed.
            this.adapter.items.remove(position);
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.adapter.host.refresh();
            Toast.makeText(this.adapter.context, "Image Delete Successfully...", Toast.LENGTH_SHORT).show();

            // Asks the scanner to recheck the now-missing file so media listings drop it.
            MediaScannerConnection.scanFile(this.adapter.context,
                    new String[] { file.toString() }, null,
                    new ScanCompletedListener(this.adapter));
        } else {
            Toast.makeText(this.adapter.context, "Image Does Not Delete...", Toast.LENGTH_SHORT).show();
        }

            dialogInterface.dismiss();
        }
    }
