package com.DrasaVik.AllVideoDownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Plays the phone's part where the tests need more than Robolectric gives, as TestHosts plays the hosts' part: waits
 * while the app's own threads hand their results to the main looper, and makes pictures as a camera saves them.
 */
public final class TestDevice {
    private TestDevice() {
    }

    /** Idles the main looper and sleeps 10 ms in turns, 500 times at most, until done holds; fails if it never does. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 turns of 10 ms give at most about 5 s of sleep.
        waitFor(null, 500, () -> shadowOf(Looper.getMainLooper()).idle(), done);
    }

    /**
     * Runs step and sleeps 10 ms in turns, tries times at most, until done holds; fails with the message if it never
     * does. The step comes first, as in each loop that this one replaces: what is already posted runs before the first
     * sleep.
     */
    public static void waitFor(String message, int tries, Runnable step, BooleanSupplier done) throws InterruptedException {
        // done is checked before each step, so when it already holds, the step never runs.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            step.run();
            Thread.sleep(10);
        }
        // The last check follows the last sleep. A null message gives a plain assertion failure.
        assertTrue(message, done.getAsBoolean());
    }

    /** Runs step in the background on AsyncTask's serial executor, where the app's tasks run: after those queued before. */
    public static AsyncTask<Void, Void, Void> queued(Runnable step) {
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                step.run();
                return null;
            }
        }.execute();
    }

    /** An 8 x 8 JPEG of one colour. */
    public static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality is 90, so after compression the colour may differ slightly from the one
        // given.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Writes an 8 x 8 JPEG of one colour to the file, making its folder, and dates it as last modified then. */
    public static File jpeg(File file, int color, long modified) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(color));
        // modified is in milliseconds since the epoch.
        file.setLastModified(modified);
        return file;
    }
}
