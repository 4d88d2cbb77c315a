/*
 * Tests the status screen: its two tabs list the image and video files found in the status folder,
 * loaded in the background. They also cover the auto-download switch and the image viewer and
 * video player that rows open. Status files are written straight into the folder before the screen
 * starts; grid() and listed() then wait until a tab's fragment exists and its grid shows the
 * expected count. Saving copies a status into the "Video Downloader and Browser" folder. Native
 * graphics mode lets decoded images be read pixel by pixel.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static com.DrasaVik.AllVideoDownloader.TestDevice.queued;
import static com.DrasaVik.AllVideoDownloader.TestDevice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestDevice;
import com.DrasaVik.AllVideoDownloader.hidden.ImageStatusFragment;
import com.DrasaVik.AllVideoDownloader.hidden.VideoStatusFragment;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhtsappStatusTest {
    /**
     * The screen reads statuses from here, and the tests create files here directly.
     */
    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Video Downloader and Browser");

    @Before
    public void grantStorage() {
        // Granted before every test, ahead of the screen reading the status folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File image(String name, long time) throws Exception {
        // A red JPEG with the given name; its time value orders statuses newest first.
        return TestDevice.jpeg(new File(statuses, name), Color.RED, time);
    }

    private File video(String name) throws Exception {
        statuses.mkdirs();
        File file = new File(statuses, name);
        // The file holds only these eight bytes, the opening of an MP4 header, not a playable
        // video.
        Files.write(file.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return file;
    }

    private static anemone_WhtsappStatusAct statusScreen() {
        return Robolectric.buildActivity(anemone_WhtsappStatusAct.class,
                new Intent(RuntimeEnvironment.getApplication(), anemone_WhtsappStatusAct.class)).setup().get();
    }

    private static GridView grid(anemone_WhtsappStatusAct act, Class<? extends Fragment> tab) throws InterruptedException {
        // Waits for a fragment of the tab's class whose view exists, since tab fragments and their
        // views appear after the activity is set up.
        waitFor(() -> act.getSupportFragmentManager().getFragments().stream().anyMatch(f -> tab.isInstance(f) && f.getView() != null));
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.gridView_status);
        // Reached only if the fragment the wait found has since gone.
        throw new AssertionError(tab);
    }

    /** The tab's grid, once it lists n statuses; fails if it never does. */
    private static GridView listed(anemone_WhtsappStatusAct act, Class<? extends Fragment> tab, int n) throws InterruptedException {
        GridView grid = grid(act, tab);
        // Both counts must match: the adapter's count shows the list arrived, and the child count
        // shows rows are laid out for getChildAt. With n of 0, this confirms an empty tab.
        waitFor(() -> grid.getAdapter().getCount() == n && grid.getChildCount() == n);
        return grid;
    }

    /** Opens the first row's popup and picks an item in it; returns the intent that this started. */
    private static Intent rowMenu(anemone_WhtsappStatusAct act, GridView grid, int more, int item) {
        grid.getChildAt(0).findViewById(more).performClick();
        ((PopupMenu.OnMenuItemClickListener) grid.getAdapter()).onMenuItemClick(new RoboMenuItem(item));
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void eachTabListsItsStatusesNewestFirst() throws Exception {
        File older = image("a.jpg", 1_000_000L);
        File newer = image("b.jpg", 2_000_000L);
        File clip = video("c.mp4");
        anemone_WhtsappStatusAct act = statusScreen();
        GridView images = listed(act, ImageStatusFragment.class, 2);
        // b.jpg has the later time, 2,000,000 against 1,000,000, so it is item 0; items are
        // absolute paths.
        assertEquals(newer.getAbsolutePath(), images.getAdapter().getItem(0));
        assertEquals(older.getAbsolutePath(), images.getAdapter().getItem(1));
        GridView videos = listed(act, VideoStatusFragment.class, 1);
        assertEquals(clip.getAbsolutePath(), videos.getAdapter().getItem(0));
    }

    @Test
    public void noStatusFolderLeavesBothTabsEmpty() throws Exception {
        anemone_WhtsappStatusAct act = statusScreen();
        // A no-op task queued behind the screen's loads; once it finishes, those loads have run,
        // so empty tabs mean no status folder rather than an unfinished load.
        AsyncTask<Void, Void, Void> after = queued(() -> { });
        waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        listed(act, ImageStatusFragment.class, 0);
        listed(act, VideoStatusFragment.class, 0);
    }

    @Test
    public void theLoadedListsReachTheAdaptersOnTheMainThread() throws Exception {
        image("a.jpg", 1_000_000L);
        video("c.mp4");
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch loaded = new CountDownLatch(1);
        // Holds the background queue until released, so the screen's loads wait behind it.
        queued(() -> {
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        anemone_WhtsappStatusAct act = statusScreen();
        GridView images = grid(act, ImageStatusFragment.class);
        GridView videos = grid(act, VideoStatusFragment.class);
        // Queued after the loads, so its countdown means they have finished in the background.
        queued(loaded::countDown);
        gate.countDown();
        // Both loads are done in the background, but the main looper has not run since.
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // The loaded lists have not reached the adapters yet; they arrive only through the main
        // thread, and listed() below then sees them.
        assertEquals(0, images.getAdapter().getCount());
        assertEquals(0, videos.getAdapter().getCount());
        listed(act, ImageStatusFragment.class, 1);
        listed(act, VideoStatusFragment.class, 1);
    }

    @Test
    public void autoDownloadSwitchStoresTheChoice() {
        anemone_WhtsappStatusAct act = statusScreen();
        Switch sw = act.findViewById(R.id.switchAB);
        // The switch starts on while nothing is stored.
        assertTrue(sw.isChecked());
        sw.performClick();
        // The getBoolean default is true, so false here proves the click stored the choice.
        assertFalse(act.getSharedPreferences("PROJECT_NAME", 0).getBoolean("autodownload", true));
        assertEquals("Whatsapp Status Auto Download : OFF", ShadowToast.getTextOfLatestToast());
    }

    private anemone_ShowImgWhtsappAct openImage() throws Exception {
        image("a.jpg", 1_000_000L);
        anemone_WhtsappStatusAct act = statusScreen();
        GridView images = listed(act, ImageStatusFragment.class, 1);
        // A tap starts the viewer with the image's absolute path under "imgposition".
        images.performItemClick(images.getChildAt(0), 0, 0);
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(new File(statuses, "a.jpg").getAbsolutePath(), opened.getStringExtra("imgposition"));
        return Robolectric.buildActivity(anemone_ShowImgWhtsappAct.class, opened).setup().get();
    }

    @Test
    public void tappedImageIsShownInTheViewer() throws Exception {
        anemone_ShowImgWhtsappAct viewer = openImage();
        ImageView photo = viewer.findViewById(R.id.img_showwhtsappimg);
        // Glide loads the image asynchronously, so the test waits until its bitmap is set.
        waitFor(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        int pixel = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getPixel(4, 4);
        // JPEG is lossy, so the red check uses ranges instead of an exact color.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.save_showwhtsappimg).getVisibility());
    }

    @Test
    public void viewFromTheRowMenuOffersSaveAfterMyImagesHidItLast() throws Exception {
        image("a.jpg", 1_000_000L);
        // My Images opens the same viewer with the flag false.
        RuntimeEnvironment.getApplication().getSharedPreferences("checkimage", 0).edit().putBoolean("downloadmyimage", false).commit();
        anemone_WhtsappStatusAct act = statusScreen();
        GridView images = listed(act, ImageStatusFragment.class, 1);
        // The View item of the row menu starts the same viewer; the save button shows despite the
        // flag.
        Intent opened = rowMenu(act, images, R.id.whtsapp_more_img, R.id.popup_action_view);
        anemone_ShowImgWhtsappAct viewer = Robolectric.buildActivity(anemone_ShowImgWhtsappAct.class, opened).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.save_showwhtsappimg).getVisibility());
    }

    @Test
    public void saveCopiesTheImageIntoTheDownloadFolder() throws Exception {
        anemone_ShowImgWhtsappAct viewer = openImage();
        viewer.findViewById(R.id.save_showwhtsappimg).performClick();
        File copy = new File(saved, "a.jpg");
        // The saved copy must equal the source byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(statuses, "a.jpg").toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Image Saved to Gallery !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveOverALongerOldCopyLeavesJustTheImage() throws Exception {
        anemone_ShowImgWhtsappAct viewer = openImage();
        // An old copy of 4096 zero bytes is written first; equal bytes afterwards mean it was
        // replaced whole, with no leftover tail.
        Files.write(new File(saved, "a.jpg").toPath(), new byte[4096]);
        viewer.findViewById(R.id.save_showwhtsappimg).performClick();
        assertArrayEquals(Files.readAllBytes(new File(statuses, "a.jpg").toPath()), Files.readAllBytes(new File(saved, "a.jpg").toPath()));
    }

    @Test
    public void saveOfAStatusGoneSinceItOpenedSaysItWasNotSaved() throws Exception {
        anemone_ShowImgWhtsappAct viewer = openImage();
        // The status is removed after the viewer opened, so save has nothing to copy.
        assertTrue(new File(statuses, "a.jpg").delete());
        viewer.findViewById(R.id.save_showwhtsappimg).performClick();
        assertEquals("Image Not Saved !!!", ShadowToast.getTextOfLatestToast());
        // Nor is the media scanner sent to a file that was not written.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()));
        }
    }

    @Test
    public void shareOffersTheVideoToAppsThatTakeVideos() throws Exception {
        File clip = video("c.mp4");
        anemone_WhtsappStatusAct act = statusScreen();
        GridView videos = listed(act, VideoStatusFragment.class, 1);
        // Share starts a chooser around an ACTION_SEND intent that carries the clip's file Uri.
        Intent chooser = rowMenu(act, videos, R.id.whtsapp_more_video, R.id.popup_action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        ComponentName player = new ComponentName("some.player", "some.player.Take");
        IntentFilter takesVideo = new IntentFilter(Intent.ACTION_SEND);
        takesVideo.addCategory(Intent.CATEGORY_DEFAULT);
        takesVideo.addDataType("video/*");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(player, takesVideo);
        assertEquals(1, act.getPackageManager().queryIntentActivities(send, 0).size());
    }

    @Test
    public void tappedVideoIsSetUpInThePlayer() throws Exception {
        File clip = video("c.mp4");
        anemone_WhtsappStatusAct act = statusScreen();
        GridView videos = listed(act, VideoStatusFragment.class, 1);
        // A tap on the row starts the player for the clip.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent opened = shadowOf(act).getNextStartedActivity();
        anemone_ShowVideoWhtsappAct player = Robolectric.buildActivity(anemone_ShowVideoWhtsappAct.class, opened).setup().get();
        JzvdStd view = player.findViewById(R.id.videoplayer);
        assertNotNull(view.jzDataSource);
        // The player's source is the clip's absolute path, and its title is the file name.
        assertEquals(clip.getAbsolutePath(), view.jzDataSource.getCurrentUrl());
        assertEquals("c.mp4", view.jzDataSource.title);
    }
}
