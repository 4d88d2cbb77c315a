/*
 * Checks what one user's stories screen shows and saves: the grid, saving every story through the
 * download manager, saving one story from the slider, the case with no stories, and saving a
 * profile picture. openStories logs in, starts the grid screen with the extras it reads and waits
 * for its progress bar to go, so each test starts from a loaded grid.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import static com.DrasaVik.AllVideoDownloader.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryViewTest extends InstaStoryFixture {

    anemone_All_StoryViewAct openStories(String username, String userId) throws InterruptedException {
        loggedIn();
        // The image extra is the user's profile picture on the local server. In
        // oneUserShowsTheGridOfTheirStories the name view shows the username alice, not this name
        // extra.
        Intent intent = new Intent(app, anemone_All_StoryViewAct.class).putExtra("username", username).putExtra("userid", userId)
                .putExtra("image", media(username + "/profile.jpg")).putExtra("name", "Full Name");
        anemone_All_StoryViewAct activity = Robolectric.buildActivity(anemone_All_StoryViewAct.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void oneUserShowsTheGridOfTheirStories() throws InterruptedException {
        anemone_All_StoryViewAct activity = openStories("alice", "11");
        assertEquals("alice", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        GridView grid = activity.findViewById(R.id.gridview);
        // alice has two grid entries. The first is a picture with its video badge hidden, and the
        // second is the video with the badge shown.
        assertEquals(2, grid.getAdapter().getCount());
        View picture = grid.getAdapter().getView(0, null, grid), video = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.GONE, picture.findViewById(R.id.img_video).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.img_video).getVisibility());
    }

    @Test
    public void downloadAllQueuesEachStoryWithItsDestination() throws InterruptedException {
        anemone_All_StoryViewAct activity = openStories("alice", "11");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Yes before the storage permission is granted queues nothing; once it is granted, Yes queues every story.
        for (int granted = 0; granted < 2; granted++) {
            shadowOf(activity).clickMenuItem(R.id.save);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2 * granted, downloads.getRequestCount());
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<ShadowDownloadManager.ShadowRequest> requests = new ArrayList<>();
        // Request ids are scanned upward from 0, and the first two that exist are kept. The
        // asserts expect the picture first and the video second.
        for (long id = 0; requests.size() < 2; id++) if (downloads.getRequest(id) != null) requests.add(shadowOf(downloads.getRequest(id)));
        assertEquals(media("alice/stories/1.jpg"), requests.get(0).getUri().toString());
        // The two kinds of story land in different folders. The picture goes under Video
        // Downloader and Browser, and the video under All Video Downloader/Insta_Story_download.
        // Each file is named after the user plus digits.
        assertTrue(requests.get(0).getDestination().getPath().matches(".*/Video Downloader and Browser/alice_\\d+\\.jpg"));
        assertEquals(media("alice/stories/2.mp4"), requests.get(1).getUri().toString());
        assertTrue(requests.get(1).getDestination().getPath().matches(".*/All Video Downloader/Insta_Story_download/alice_\\d+\\.mp4"));
    }

    @Test
    public void theSliderSavesOneStory() throws InterruptedException {
        anemone_All_StoryViewAct grid = openStories("bob", "12");
        GridView gridView = grid.findViewById(R.id.gridview);
        // Tapping bob's only story sends an intent for the slider, and the slider is started here
        // from that intent.
        gridView.getAdapter().getView(0, null, gridView).findViewById(R.id.img_story).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        anemone_Slider_layout slider = Robolectric.buildActivity(anemone_Slider_layout.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        slider.findViewById(R.id.save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "All Video Downloader/Insta_Story_download");
        // The folder is polled until it holds exactly one file. That file must be named bob_ plus
        // digits with .jpg, and must not be empty.
        waitFor(() -> folder.list() != null && folder.list().length == 1);
        assertTrue(folder.list()[0].matches("bob_\\d+\\.jpg"));
        assertTrue(new File(folder, folder.list()[0]).length() > 0);
        assertEquals("Download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStoriesShowsNoStoryFound() throws InterruptedException {
        anemone_All_StoryViewAct activity = openStories("carol", "13");
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
        // carol has no story files, so the grid is empty and the toast says No Story Found.
        assertEquals("No Story Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProfilePictureIsSaved() throws InterruptedException {
        Intent intent = new Intent(app, anemone_Profile_openActivity.class).putExtra("image", media("alice/profile.jpg")).putExtra("name", "alice");
        anemone_Profile_openActivity activity = Robolectric.buildActivity(anemone_Profile_openActivity.class, intent).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "All Video Downloader/use_profile");
        // The download button is clicked only after profileBitmap has been set. The file is in the
        // folder as soon as the click returns, named profile, a space and digits.
        waitFor(() -> activity.profileBitmap != null);
        activity.findViewById(R.id.download).performClick();
        assertEquals(1, folder.list().length);
        assertTrue(folder.list()[0].matches("profile \\d+\\.jpg"));
        assertEquals("Download", ShadowToast.getTextOfLatestToast());
    }
}
