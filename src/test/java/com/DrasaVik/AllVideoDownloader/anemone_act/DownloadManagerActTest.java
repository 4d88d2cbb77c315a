package com.DrasaVik.AllVideoDownloader.anemone_act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.DownloadVideoAdapter;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private anemone_DownloadManagerAct act;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        folder = new File(Environment.getExternalStorageDirectory(), "Video Downloader and Browser");
        folder.mkdirs();
    }

    /** Writes a video or a decodable image into the download folder and indexes it, as the media scanner does. */
    private File media(String name, long taken) throws IOException {
        File file = new File(folder, name);
        boolean image = name.endsWith(".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (image) Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            else out.write(new byte[256]);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("datetaken", taken);
        if (!image) row.put("duration", 65000L + taken);
        app.getContentResolver().insert(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private void open() {
        Intent intent = new Intent(app, anemone_DownloadManagerAct.class);
        act = Robolectric.buildActivity(anemone_DownloadManagerAct.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private RecyclerView videos() {
        return (RecyclerView) act.findViewById(R.id.rAll_download_video);
    }

    private GridView images() {
        return (GridView) act.findViewById(R.id.gridView_Image);
    }

    private int videoCount() {
        return videos().getAdapter() == null ? 0 : videos().getAdapter().getItemCount();
    }

    private MenuItem item(int menu, int id) {
        PopupMenu popup = new PopupMenu(act, act.findViewById(R.id.download_manager_toolbar));
        popup.inflate(menu);
        return popup.getMenu().findItem(id);
    }

    /** Opens a video row's menu and chooses an item in it. */
    private void videoMenu(int position, int id) {
        idle();
        DownloadVideoAdapter.VideoViewHolder row = (DownloadVideoAdapter.VideoViewHolder) videos().findViewHolderForAdapterPosition(position);
        row.itemView.findViewById(R.id.item_more).performClick();
        row.onMenuItemClick(item(R.menu.popup_download_videos, id));
        idle();
    }

    /** Opens an image cell's menu and chooses an item in it. */
    private void imageMenu(int position, int id) {
        idle();
        images().getChildAt(position).findViewById(R.id.image_download_manager_more).performClick();
        ((ImageAdapter) images().getAdapter()).onMenuItemClick(item(R.menu.popup_download_images, id));
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void eachTabListsItsFilesWithTitleLengthAndThumbnailAndRefreshes() throws Exception {
        media("first.mp4", 1000);
        media("second.mp4", 2000);
        media("a.jpg", 1000);
        media("b.jpg", 2000);
        open();
        assertEquals(2, videoCount());
        View newest = videos().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("second.mp4", ((TextView) newest.findViewById(R.id.txtTitle_download)).getText().toString());
        assertEquals("01:07", ((TextView) newest.findViewById(R.id.txtDuration_download)).getText().toString());
        assertEquals(2, images().getCount());
        assertNotNull(((ImageView) newest.findViewById(R.id.thumb_download)).getDrawable());
        // Glide fades the decoded picture in over the placeholder.
        ImageView thumb = (ImageView) images().getChildAt(0).findViewById(R.id.image_download_manager);
        waitFor(() -> thumb.getDrawable() instanceof TransitionDrawable);

        media("third.mp4", 3000);
        for (Fragment page : act.getSupportFragmentManager().getFragments()) {
            if (page instanceof VideoFragment) ((VideoFragment) page).onRefresh();
        }
        idle();
        assertEquals(3, videoCount());
    }

    @Test
    public void renameGivesTheFileTheNewName() throws Exception {
        File clip = media("clip.mp4", 1000);
        open();
        videoMenu(0, R.id.popup_video_rename);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.rename_edit);
        assertEquals("clip", name.getText().toString());
        name.setText("holiday");
        dialog.findViewById(R.id.rename_ok).performClick();
        assertFalse(clip.exists());
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        File first = media("first.mp4", 1000);
        media("second.mp4", 2000);
        File photo = media("a.jpg", 1000);
        media("b.jpg", 2000);
        open();
        videoMenu(1, R.id.popup_video_delete);
        confirm();
        assertFalse(first.exists());
        assertEquals(1, videoCount());
        imageMenu(1, R.id.popup_image_delete);
        confirm();
        assertFalse(photo.exists());
        assertEquals(1, images().getCount());
    }

    @Test
    public void shareOffersTheFileInAChooser() throws Exception {
        File clip = media("clip.mp4", 1000);
        File photo = media("a.jpg", 1000);
        open();
        videoMenu(0, R.id.popup_video_share);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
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
        File store = new File(Environment.getExternalStorageDirectory(), ".MyGallery");
        File clip = media("clip.mp4", 1000);
        File photo = media("a.jpg", 1000);
        open();
        videoMenu(0, R.id.popup_videos_hide);
        assertEquals(anemone_DownloadManagerAct.class.getPackage().getName() + ".anemone_PasscodeAct", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Please Set Pin Lock & Security Question", ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());

        app.getSharedPreferences("checkbox", 0).edit().putBoolean("isLogin", true).commit();
        videoMenu(0, R.id.popup_videos_hide);
        assertTrue(new File(store, "video/clip.mp4").exists());
        assertFalse(clip.exists());
        assertEquals(0, videoCount());
        imageMenu(0, R.id.popup_image_hide);
        assertTrue(new File(store, "image/a.jpg").exists());
        assertFalse(photo.exists());
        assertEquals(0, images().getCount());
        assertEquals(2, new HiddenVideoStore(app).getList("oldPath").size());
    }

    @Test
    public void anEmptyFolderGivesEmptyLists() {
        open();
        assertEquals(0, videoCount());
        assertEquals(0, videos().getChildCount());
        assertEquals(0, images().getChildCount());
    }
}
