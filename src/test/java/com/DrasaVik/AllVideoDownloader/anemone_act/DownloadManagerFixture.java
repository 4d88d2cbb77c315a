package com.DrasaVik.AllVideoDownloader.anemone_act;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestDevice;
import com.DrasaVik.AllVideoDownloader.adapter.DownloadVideoAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreStandIn;

/** The download folder and the download manager's rows, for DownloadManagerActTest and PrivateSpaceTest. */
final class DownloadManagerFixture {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private DownloadManagerFixture() {
    }

    /** Storage granted, the media store stand-in registered, and AsyncTasks run at once, as the download manager needs. */
    static void grantStorageWithMediaStore() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY sends the app's queries and the inserts below to
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Without this, list loading would run on an executor and the assertions after idle would
        // not see its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The app's download folder, made. */
    static File downloadFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Video Downloader and Browser");
        folder.mkdirs();
        return folder;
    }

    /**
     * Writes a video or a decodable image into the download folder and indexes it, as the media scanner does; a video
     * is indexed as lasting 65 s plus its time taken in ms.
     */
    static File media(File folder, String name, long taken) throws IOException {
        File file = new File(folder, name);
        boolean image = name.endsWith(".jpg");
        // Images need real JPEG bytes so Glide can decode them. Video contents are never decoded;
        // only the row's duration is read.
        Files.write(file.toPath(), image ? TestDevice.jpeg(Color.BLACK) : new byte[256]);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("datetaken", taken);
        // Only videos get a duration. For example, taken 1000 gives 66000 ms.
        if (!image) row.put("duration", 65000L + taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    static RecyclerView videos(anemone_DownloadManagerAct act) {
        return (RecyclerView) act.findViewById(R.id.rAll_download_video);
    }

    /** An item of one of the screen's popup menus, as the menu that a row's more button opens holds it. */
    static MenuItem item(anemone_DownloadManagerAct act, int menu, int id) {
        // The popup is never shown. It only inflates the menu so the item carries its real id.
        PopupMenu popup = new PopupMenu(act, act.findViewById(R.id.download_manager_toolbar));
        popup.inflate(menu);
        return popup.getMenu().findItem(id);
    }

    /** Opens a video row's menu and chooses an item in it. */
    static void videoMenu(anemone_DownloadManagerAct act, int position, int id) {
        // findViewHolderForAdapterPosition finds nothing for a row not laid out yet, so the looper
        // is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadVideoAdapter.VideoViewHolder row = (DownloadVideoAdapter.VideoViewHolder) videos(act).findViewHolderForAdapterPosition(position);
        row.itemView.findViewById(R.id.item_more).performClick();
        row.onMenuItemClick(item(act, R.menu.popup_download_videos, id));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
