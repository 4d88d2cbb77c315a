/*
 * Drives the app from its launcher entry to the first steady screen, then records that screen. The
 * server folder is filled first. TestHosts.start then sets the service properties and routes URLs,
 * so URLs the app opens after it go to the local server. The launcher activity is built only after
 * the media store and permissions are in place. The results go to standard output and a PNG file,
 * and nothing is asserted.
 */
package com.DrasaVik.AllVideoDownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import mediastore.MediaStoreStandIn;

/**
 * The start (not a test: surefire's default includes leave it out). Plays the host's part and no more: starts
 * the local stand-in server over a folder with a few sample pages and promo products, registers the media
 * store, grants the permissions that the manifest asks for, launches the launcher intent, lets the splash
 * delay pass, then prints the visible texts of the screen it reaches and saves a picture of it as
 * target/start-screen.png. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        File root = Files.createTempDirectory("start").toFile();
        TestHosts.write(root, "www.example.com/index.html", "<html><head><title>Example videos</title></head><body>"
                + "<video src=\"/media/clip.mp4\" poster=\"/media/clip.png\"></video></body></html>");
        // The file the page's video tag points at, so a fetch of it finds something.
        TestHosts.write(root, "www.example.com/media/clip.mp4", "not really a video");
        // The three products name the icon files written just below, so each product's icon has a
        // file to load.
        TestHosts.writeProducts(root, TestHosts.product(2, "notes.png", "com.example.notes", "Notes", 1),
                TestHosts.product(1, "radio.png", "com.example.radio", "Radio", 1),
                TestHosts.product(3, "maps.png", "com.example.maps", "Maps", 1));
        // Each icon is a 48 by 48 square of one colour, so the icons can be told apart in the
        // saved picture.
        icon(root, "notes.png", 0xFF2E7D32);
        icon(root, "radio.png", 0xFF1565C0);
        icon(root, "maps.png", 0xFFEF6C00);
        // Runs before any activity is built, so the properties and the URL routing are set before
        // the app first reads or opens them.
        TestHosts.start(root);
        // Registered under MediaStore.AUTHORITY, so the app's media store queries resolve to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);

        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // With GET_PERMISSIONS, requestedPermissions lists every permission the manifest asks for.
        // Granting them all up front keeps permission prompts out of the path.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity's class is loaded by the name in the launch intent. Setup then
        // takes it through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the looper's clock by three seconds and runs everything posted with a delay up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // When the first screen started no other activity, it is the one printed; otherwise the
        // started one is built the same way and replaces it.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        for (int i = 0; i < 40; i++) {  // lets the screen's own loads (promo feed, icons) arrive
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = screen.getWindow().getDecorView();
        // With the w360dp-h640dp-xhdpi qualifiers the density is 2, so the width is 720 pixels.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The decor is measured and laid out by hand at the full display size, so every view has a
        // width for printTexts and for drawing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(decor);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // A relative path, so the file lands under the working directory, in the target folder of
        // the project when run through Maven.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden or zero-width views are skipped with all their children, so only what is on
        // screen is printed.
        if (!view.isShown() || view.getWidth() == 0) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Texts are indented by two spaces; an empty field prints its hint in square brackets
            // instead.
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void icon(File root, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written under videoplayerads/image/ with the file names the products give.
        File file = new File(root, "videoplayerads/image/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
