/*
 * Robolectric checks of the download manager screen. Each test writes media files into the
 * download folder and indexes them with the fixture's media(), opens the activity, then drives row
 * menus and dialogs. It checks both the files on disk and the rows the screen shows. setUp
 * registers the media provider and makes AsyncTasks run inline before any file is written. open()
 * must follow the media() calls, because the screen reads its rows when it starts. idle() drains
 * the main looper between steps, so work the screen posts has landed before each assertion.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static com.DrasaVik.AllVideoDownloader.TestDevice.waitFor;
import static com.DrasaVik.AllVideoDownloader.anemone_act.DownloadManagerFixture.item;
import static com.DrasaVik.AllVideoDownloader.anemone_act.DownloadManagerFixture.media;
import static com.DrasaVik.AllVideoDownloader.anemone_act.DownloadManagerFixture.videoMenu;
import static com.DrasaVik.AllVideoDownloader.anemone_act.DownloadManagerFixture.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.ImageAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HiddenVideoStore;
import com.DrasaVik.AllVideoDownloader.hidden.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    /**
     * Set only by open(); every helper that reads it must run after open().
     */
    private anemone_DownloadManagerAct act;

    @Before
    public void setUp() {
        // The provider registered here is the one media() inserts into and the screen queries.
        // Without it the indexed files would not reach the lists.
        DownloadManagerFixture.grantStorageWithMediaStore();
        // The fixture creates this folder under external storage, so media() can write into it.
        folder = DownloadManagerFixture.downloadFolder();
    }

    private void open() {
        // The intent carries no extras, so the screen is opened as it would be from a plain start.
        Intent intent = new Intent(app, anemone_DownloadManagerAct.class);
        // setup() takes the activity through create, start and resume, so the lists are filled
        // before the looper is drained.
        act = Robolectric.buildActivity(anemone_DownloadManagerAct.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView images() {
        return (GridView) act.findViewById(R.id.gridView_Image);
    }

    private int videoCount() {
        // A null adapter counts as no rows, so an empty screen can be measured without a null
        // check at each call site.
        return videos(act).getAdapter() == null ? 0 : videos(act).getAdapter().getItemCount();
    }

    /** Opens an image cell's menu and chooses an item in it. */
    private void imageMenu(int position, int id) {
        // Drained first so the grid has laid out the child at this position before it is looked
        // up.
        idle();
        // The more button is clicked before the menu callback, the order a user takes. The item is
        // then passed straight to the adapter's onMenuItemClick rather than clicking a real popup.
        images().getChildAt(position).findViewById(R.id.image_download_manager_more).performClick();
        ((ImageAdapter) images().getAdapter()).onMenuItemClick(item(act, R.menu.popup_download_images, id));
        // Drained after so the dialog, toast or list update the menu item posts has happened
        // before the caller asserts.
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void eachTabListsItsFilesWithTitleLengthAndThumbnailAndRefreshes() throws Exception {
        media(folder, "first.mp4", 1000);
        media(folder, "second.mp4", 2000);
        media(folder, "a.jpg", 1000);
        media(folder, "b.jpg", 2000);
        open();
        // Both videos are listed, newest first, ordered by the time passed to media().
        assertEquals(2, videoCount());
        View newest = videos(act).findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is "second.mp4", taken at 2000, ahead of "first.mp4" at 1000.
        assertEquals("second.mp4", ((TextView) newest.findViewById(R.id.txtTitle_download)).getText().toString());
        // The fixture stores 65000 + 2000 = 67000 ms for this clip, which the row shows as minutes
        // and seconds, "01:07".
        assertEquals("01:07", ((TextView) newest.findViewById(R.id.txtDuration_download)).getText().toString());
        assertEquals(2, images().getCount());
        assertNotNull(((ImageView) newest.findViewById(R.id.thumb_download)).getDrawable());
        // Glide fades the decoded picture in over the placeholder.
        ImageView thumb = (ImageView) images().getChildAt(0).findViewById(R.id.image_download_manager);
        waitFor(() -> thumb.getDrawable() instanceof TransitionDrawable);

        // Indexed after the screen opened, so it appears only once the video page is refreshed.
        media(folder, "third.mp4", 3000);
        // The video page is found among the support fragments by type and refreshed directly, as a
        // pull-to-refresh would.
        for (Fragment page : act.getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoFragment) ((VideoFragment) page).onRefresh();
        }
        idle();
        // Three rows after the refresh: the list is rebuilt from the index, not appended to.
        assertEquals(3, videoCount());
    }

    @Test
    public void renameGivesTheFileTheNewName() throws Exception {
        // The old name also occurs in the extension, which stays.
        File clip = media(folder, "4.mp4", 1000);
        open();
        videoMenu(act, 0, R.id.popup_video_rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.rename_edit);
        // The rename field is prefilled with the name without its extension.
        assertEquals("4", name.getText().toString());
        name.setText("holiday");
        // Pressing OK renames on disk, keeps ".mp4" and dismisses the dialog, as the three
        // assertions after it show.
        dialog.findViewById(R.id.rename_ok).performClick();
        assertFalse(clip.exists());
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        File first = media(folder, "first.mp4", 1000);
        media(folder, "second.mp4", 2000);
        File photo = media(folder, "a.jpg", 1000);
        media(folder, "b.jpg", 2000);
        open();
        // Position 1 is "first.mp4", the older clip, since rows are newest first.
        videoMenu(act, 1, R.id.popup_video_delete);
        confirm();
        // Confirming deletes the file itself, not just the row.
        assertFalse(first.exists());
        assertEquals(1, videoCount());
        // Images are also newest first, so cell 1 is "a.jpg" (taken 1000).
        imageMenu(1, R.id.popup_image_delete);
        confirm();
        assertFalse(photo.exists());
        assertEquals(1, images().getCount());
    }

    @Test
    public void shareOffersTheFileInAChooser() throws Exception {
        File clip = media(folder, "clip.mp4", 1000);
        File photo = media(folder, "a.jpg", 1000);
        open();
        videoMenu(act, 0, R.id.popup_video_share);
        // getNextStartedActivity removes the intent it returns, so the image share below reads its
        // own chooser, not this one.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose stream is a file URI of the clip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        imageMenu(0, R.id.popup_image_share);
        send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void hideMovesTheFileIntoTheHiddenStoreOnceAPinIsSet() throws Exception {
        // The folder that hidden files are moved into, with "video" and "image" subfolders.
        File store = new File(Environment.getExternalStorageDirectory(), ".MyGallery");
        File clip = media(folder, "clip.mp4", 1000);
        File photo = media(folder, "a.jpg", 1000);
        open();
        // With no "isLogin" flag yet, hiding sends the user to the passcode screen and leaves the
        // file where it is.
        videoMenu(act, 0, R.id.popup_videos_hide);
        // The passcode screen's class name is built from the activity's own package, so the check
        // does not depend on the package name.
        assertEquals(anemone_DownloadManagerAct.class.getPackage().getName() + ".anemone_PasscodeAct", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Please Set Pin Lock & Security Question", ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());

        // commit() writes synchronously, so the next menu call already sees the flag.
        app.getSharedPreferences("checkbox", 0).edit().putBoolean("isLogin", true).commit();
        videoMenu(act, 0, R.id.popup_videos_hide);
        assertTrue(new File(store, "video/clip.mp4").exists());
        assertFalse(clip.exists());
        // The hidden clip disappears from the list at once, without a refresh.
        assertEquals(0, videoCount());
        imageMenu(0, R.id.popup_image_hide);
        assertTrue(new File(store, "image/a.jpg").exists());
        assertFalse(photo.exists());
        assertEquals(0, images().getCount());
        // The store records one "oldPath" entry per hidden file: one video plus one image gives 2.
        assertEquals(2, new HiddenVideoStore(app).getList("oldPath").size());
    }

    @Test
    public void hideLeavesAFileInPlaceWhoseNameIsAlreadyHidden() throws Exception {
        File store = new File(Environment.getExternalStorageDirectory(), ".MyGallery");
        // A video and an image hidden before, whose names have been downloaded again since.
        File hiddenClip = new File(store, "video/clip.mp4");
        File hiddenPhoto = new File(store, "image/a.jpg");
        for (File hidden : new File[]{hiddenClip, hiddenPhoto}) {
            hidden.getParentFile().mkdirs();
            Files.write(hidden.toPath(), "hidden".getBytes());
        }
        File clip = media(folder, "clip.mp4", 1000);
        File photo = media(folder, "a.jpg", 1000);
        app.getSharedPreferences("checkbox", 0).edit().putBoolean("isLogin", true).commit();
        open();
        videoMenu(act, 0, R.id.popup_videos_hide);
        // The refusal is reported with a toast, while both the downloaded file and the hidden copy
        // keep their contents.
        assertEquals("Video Not Hidden !!!", ShadowToast.getTextOfLatestToast());
        imageMenu(0, R.id.popup_image_hide);
        assertEquals("Image Not Hidden !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());
        assertTrue(photo.exists());
        assertEquals("hidden", new String(Files.readAllBytes(hiddenClip.toPath())));
        assertEquals("hidden", new String(Files.readAllBytes(hiddenPhoto.toPath())));
        assertEquals(1, videoCount());
        assertEquals(1, images().getCount());
        // No "oldPath" entry is added for a refused hide.
        assertEquals(0, new HiddenVideoStore(app).getList("oldPath").size());
    }

    @Test
    public void anEmptyFolderGivesEmptyLists() {
        // No media is written, so the folder made in setUp is empty.
        open();
        assertEquals(0, videoCount());
        // Both lists have no children at all: no placeholder rows are shown.
        assertEquals(0, videos(act).getChildCount());
        assertEquals(0, images().getChildCount());
    }
}
