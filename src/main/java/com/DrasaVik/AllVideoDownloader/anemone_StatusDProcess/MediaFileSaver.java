/*
 * Copies a media file to a target path and then asks the media scanner to index the copy.
 * copyAndScan checks that the source can be read and the target written, and copies through two
 * FileChannels via transferChannel. It closes what it opened and only then calls scanMedia.
 * scanMedia tries to map the target onto the tree URI stored under the "URI" preference for a
 * secondary storage volume, which getStorageRoots and findStorageRoot locate, and otherwise falls
 * back to a file-backed DocumentFile. isSavedName separately tests membership in a
 * separator-joined list of names.
 */
package com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.provider.DocumentFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;

public final class MediaFileSaver {

    /**
     * Whether a whole file name is among the "@#@#"-separated names of a saved-names preference, so
     * a name that only lies inside another one does not count.
     */
    public static boolean isSavedName(String savedNames, String name) {
        // For savedNames "@#@#a.jpg@#@#ab.jpg" and name "b.jpg", the searched text becomes
        // "@#@#a.jpg@#@#ab.jpg@#@#", which never holds "@#@#b.jpg@#@#", so the result is false;
        // the first name matches only if savedNames begins with the separator.
        return (savedNames + "@#@#").contains("@#@#" + name + "@#@#");
    }

    /**
     * Wraps a channel so that transferFrom sees 0 instead of -1 once the source is exhausted; open
     * state and closing go straight to the wrapped channel.
     */
    static final class SafeReadableChannel implements ReadableByteChannel {
        ReadableByteChannel channel;

        SafeReadableChannel(ReadableByteChannel readableByteChannel) {
            this.channel = readableByteChannel;
        }

        // Reports end of stream as 0 bytes read instead of -1.
        @Override
        public final int read(ByteBuffer byteBuffer) throws IOException {
            int read = this.channel.read(byteBuffer);
            if (read > 0) {
                return read;
            }
            return 0;
        }

        @Override
        public final boolean isOpen() {
            return this.channel.isOpen();
        }

        @Override
        public final void close() throws IOException {
            this.channel.close();
        }
    }


    /**
     * Copies only when both source and target open; otherwise nothing is written and an
     * IOException is thrown. Only a finished copy is handed to the media scanner.
     */
    public static void copyAndScan(File file, String targetPath, Context context) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        try {
            File sourceFile = new File(file.getPath());
            if (isReadable(sourceFile)) {
                bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                sourceChannel = new RandomAccessFile(sourceFile, "r").getChannel();
            }
            File targetFile = new File(targetPath);
            // The probe may create and then delete an empty target; when it passes, "rw" mode
            // opens an existing file without truncating it, which transferChannel handles
            // afterwards.
            if (isWritable(targetFile)) {
                targetChannel = new RandomAccessFile(targetFile, "rw").getChannel();
            }
            // A missing or unreadable source, or an unwritable target, skips the copy and is
            // reported as an exception.
            if (!(sourceChannel == null || targetChannel == null)) {
                transferChannel(sourceChannel, targetChannel, file);
            } else {
                throw new IOException();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Every failure, including the deliberate throw above, leaves through here, so
            // scanMedia below is skipped while the finally block still closes whatever was opened.
            throw new IOException();
        } finally {
            try {
                if (sourceChannel != null) {
                    sourceChannel.close();
                }
                if (targetChannel != null) {
                    targetChannel.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        scanMedia(targetPath, context);
    }


    /**
     * A null path sends nothing; when the tree lookup yields null (no matching volume, no stored
     * URI, or a failed path lookup), a file-scheme DocumentFile supplies the URI for the
     * broadcast.
     */
    private static void scanMedia(String path, Context context) {
        if (path != null) {
            DocumentFile documentFile = findDocumentFile(new File(path), context);
            if (documentFile == null) {
                documentFile = DocumentFile.fromFile(new File(path));
            }
            sendScanBroadcast(documentFile.getUri(), context);
        }
    }


    private static void sendScanBroadcast(Uri uri, Context context) {
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
    }


    // Resolves the file inside the tree URI granted for removable storage, creating missing parts.
    private static DocumentFile findDocumentFile(File file, Context context) {
        // On API 19 and below the plain file is used, with no tree URI lookup.
        if (Build.VERSION.SDK_INT <= 19) {
            return DocumentFile.fromFile(file);
        }
        String storageRoot = findStorageRoot(file, context);
        if (storageRoot == null) {
            return null;
        }
        String relativePath = null;
        boolean isRoot = true;
        try {
            String canonicalPath = file.getCanonicalPath();
            // For root "/storage/ABCD-1234" and path "/storage/ABCD-1234/Status/a.jpg", the +1
            // skips the slash, giving "Status/a.jpg"; a path equal to the root keeps isRoot true,
            // and so does a swallowed non-IO exception, which returns the tree root.
            if (!storageRoot.equals(canonicalPath)) {
                relativePath = canonicalPath.substring(storageRoot.length() + 1);
                isRoot = false;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
        }
        Uri uri = null;
        String treeUri = PreferenceManager.getDefaultSharedPreferences(context).getString("URI", null);
        if (treeUri != null) {
            uri = Uri.parse(treeUri);
        }
        if (uri == null) {
            return null;
        }
        DocumentFile current = DocumentFile.fromTreeUri(context, uri);
        if (isRoot) {
            return current;
        }
        String[] parts = relativePath.split("\\/");
        // Each segment is followed from the tree root: an existing entry is entered, a missing
        // inner segment becomes a directory, and a missing last segment becomes a file of MIME
        // type "image"; for "Status/a.jpg" a missing Status is created first.
        for (int i = 0; i < parts.length; i++) {
            DocumentFile found = current.findFile(parts[i]);
            if (found != null) {
                current = found;
            } else if (i < parts.length - 1) {
                current = current.createDirectory(parts[i]);
            } else {
                current = current.createFile("image", parts[i]);
            }
        }
        return current;
    }


    private static String findStorageRoot(File file, Context context) {
        String[] storageRoots = getStorageRoots(context);
        // Prefix match on the canonical path; the first matching root wins, and a failure to
        // canonicalize ends the search with null.
        for (int i = 0; i < storageRoots.length; i++) {
            try {
                if (file.getCanonicalPath().startsWith(storageRoots[i])) {
                    return storageRoots[i];
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }


    // Collects the roots of secondary external storage volumes.
    private static String[] getStorageRoots(Context context) {
        ArrayList roots = new ArrayList();
        for (File file : context.getExternalFilesDirs("external")) {
            if (!(file == null || file.equals(context.getExternalFilesDir("external")))) {
                int lastIndexOf = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (lastIndexOf >= 0) {
                    // "/storage/ABCD-1234/Android/data/…/files/external" is cut before
                    // "/Android/data", giving "/storage/ABCD-1234"; if canonicalizing fails, the
                    // non-canonical root is kept.
                    String root = file.getAbsolutePath().substring(0, lastIndexOf);
                    try {
                        root = new File(root).getCanonicalPath();
                    } catch (IOException e) {
                    }
                    roots.add(root);
                }
            }
        }
        // With no secondary volume, a fixed default path is used, so the returned array is never
        // empty.
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return (String[]) roots.toArray(new String[0]);
    }


    private static boolean isReadable(File file) {
        if (!file.exists()) {
            return false;
        }
        try {
            return file.canRead();
        } catch (SecurityException e) {
            return false;
        }
    }


    // Probes writability by opening the file for append; removes it again if it did not exist.
    private static boolean isWritable(File file) {
        boolean exists = file.exists();
        try {
            // Append mode creates a missing file but leaves an existing file's bytes untouched;
            // failing to open means not writable.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        boolean canWrite = file.canWrite();
        // Only a file the probe itself created is deleted, so an existing target survives.
        if (!exists) {
            file.delete();
        }
        return canWrite;

    }


    private static void transferChannel(FileChannel sourceChannel, FileChannel targetChannel, File file) throws IOException {
        SafeReadableChannel safeReadableChannel = new SafeReadableChannel(sourceChannel);
        // Copies at most the source length starting at offset 0 of the target, then cuts off what
        // a longer old target held beyond it.
        targetChannel.transferFrom(safeReadableChannel, 0, file.length());
        targetChannel.truncate(file.length());
    }
}
