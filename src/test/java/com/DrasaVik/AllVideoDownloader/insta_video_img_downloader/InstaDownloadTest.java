/*
 * Drives the post downloader screen end to end against a local HTTP server, whose tree of users,
 * posts and media is written in setUp. FileDownloader's service is created by Robolectric and
 * bound by hand. Every wait idles the main looper in 20 ms steps until a condition such as a toast
 * count or a notification changes. Tests then check the saved files' bytes, the rows of the app's
 * table read through InstaDbHelper, and the notification's target. They also check the intents
 * started for the album, share, repost and help screens, and the toasts shown for refused or empty
 * addresses.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestDevice;
import com.DrasaVik.AllVideoDownloader.TestHosts;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_DownloadManagerAct;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.InstaDbHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** The Instagram post downloader, driven through its screen against the local Instagram stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstaDownloadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private LocalServer server;
    private anemone_insta_vid_down_main activity;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Files under this folder are served for the CDN host. For each user, name.txt appears in
        // the rows as the username and profile.jpg is the avatar, while each p/ or tv/ folder
        // holds a caption and its media. Posts Nil and E0e have a caption but no media, for the
        // retry test.
        File users = new File(temp.getRoot(), "scontent.cdninstagram.com");
        TestHosts.write(users, "anna/name.txt", "Anna Berg");
        TestHosts.write(users, "anna/profile.jpg", "avatar");
        TestHosts.write(users, "anna/p/B1x/caption.txt", "Lake day");
        TestHosts.write(users, "anna/p/B1x/lake1.jpg", "photo one");
        TestHosts.write(users, "anna/p/B1x/lake2.mp4", "video two");
        TestHosts.write(users, "anna/p/Nil/caption.txt", "Nothing here");
        TestHosts.write(users, "anna/tv/T9z/talk.mp4", "a talk");
        TestHosts.write(users, "anna/tv/E0e/caption.txt", "No video");
        // One server serves the whole temporary root; the host folder name is part of each served
        // path.
        server = TestHosts.start(temp.getRoot());
        // FileDownloader's service does not start by itself here: a new one for this test (with its own
        // database) hands its binder to the app's bindService. It runs in this process, so its messages go
        // straight to the app's side, as in the library's non-separate mode.
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setupOnApplicationOnCreate(app);
        // Each callback goes to the main looper on its own. In batches, the library's static station waits for
        // the batch it has posted before it posts another; a batch left queued when a test ends (a download still
        // running) is dropped with the looper's queue, and no later test would get a callback in this sandbox.
        FileDownloader.setGlobalPost2UIInterval(0);
        // The service is created directly. The shadow application then hands its binder to any
        // bindService call naming this component, so the library's connection completes without a
        // real service start.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        // A new MessageSnapshotGate becomes the receiver of the snapshots the service emits.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        activity = Robolectric.buildActivity(anemone_insta_vid_down_main.class).setup().get();
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs the work the screen posted during setup before any test touches it.
        idle();
    }

    @After
    public void tearDown() {
        // FileDownloader is a static singleton. Unbinding here keeps the next test from starting
        // with this test's service connection.
        FileDownloader.getImpl().unBindService();
        server.stop();
    }

    @Test
    public void pastedPostAddressDownloadsItsMediaAndTheAlbumPagesThroughThem() throws Exception {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "Look at this https://www.instagram.com/p/B1x/"));
        // Paste keeps only the address out of the surrounding clip text and starts the download by
        // itself, with no press of the download button. The first notification marks the end of
        // that download.
        activity.findViewById(R.id.paste).performClick();
        assertEquals("https://www.instagram.com/p/B1x/", text(R.id.et_path));
        waitFor(() -> shadowOf(notifications).size() > 0);

        assertEquals("photo one", read(media("Instagram_anna_lake1.jpg")));
        assertEquals("video two", read(media("Instagram_anna_lake2.mp4")));
        assertEquals("avatar", read(new File(activity.getFilesDir(), "imageDownloaderUser/Instagram_profile_anna.png")));
        // Ordering by userImg, then by imgPath being null, puts the post rows first, image before
        // video, and the profile row last. Paths are stored relative to their storage root.
        // downPath carries the post address plus "@@" and the caption on media rows, and the
        // address alone on the profile row.
        assertEquals("[Anna Berg|anna|/Video Downloader and Browser/Instagram_anna_lake1.jpg|null|https://www.instagram.com/p/B1x/@@Lake day, "
                + "Anna Berg|anna|null|/Video Downloader and Browser/Instagram_anna_lake2.mp4|https://www.instagram.com/p/B1x/@@Lake day, "
                + "Anna Berg|anna|/imageDownloaderUser/Instagram_profile_anna.png|null|https://www.instagram.com/p/B1x/]",
                rows("select username, accountNumber, imgPath, videoPath, downPath from instagram_file order by userImg, imgPath is null").toString());
        // The finished notification, id 1, opens the download manager screen.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals(anemone_DownloadManagerAct.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, anemone_insta_vid_down_main.myButton.getVisibility());

        // The album intent carries the account and the media count as strings: "anna" and "2".
        activity.findViewById(R.id.home_img).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("anna", album.getStringExtra("accountNumber"));
        assertEquals("2", album.getStringExtra("number"));
        anemone_Image_Multi albumScreen = Robolectric.buildActivity(anemone_Image_Multi.class, album).setup().get();
        ViewPager pager = albumScreen.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2", ((TextView) albumScreen.findViewById(R.id.tv_total)).getText().toString());
        pager.setCurrentItem(1);
        // tv_now counts from one, so pager item 1 shows "2".
        assertEquals("2", ((TextView) albumScreen.findViewById(R.id.tv_now)).getText().toString());

        // Opened at a tapped position, with a video whose frame can't be read: every page is there, the
        // pager starts at that position, and each page is shared with its own file's type.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(media("Instagram_anna_lake2.mp4").getPath()), new IllegalArgumentException("unreadable"));
        // The position extra is a string. The pager starts on item 1 even though that page's video
        // frame cannot be read.
        albumScreen = Robolectric.buildActivity(anemone_Image_Multi.class, album.putExtra("position", "1")).setup().get();
        pager = albumScreen.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) albumScreen.findViewById(R.id.tv_now)).getText().toString());
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            albumScreen.findViewById(R.id.share).performClick();
            // Share starts a chooser, so the actual send intent is the chooser's EXTRA_INTENT.
            Intent share = shadowOf(albumScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(file.getPath().endsWith(".mp4") ? "video/*" : "image/*", share.getType());
        }
    }

    @Test
    public void shareAndRepostSendTheNewestDownloadedFile() throws Exception {
        download("https://www.instagram.com/p/B1x/");
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        activity.findViewById(R.id.repost).performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        // The newest post row comes by descending id, with the profile row excluded by userImg !=
        // 1. Exactly one of its two columns is null, which rows renders as "null".
        List<String> newest = rows("select imgPath, videoPath from instagram_file where userImg != 1 order by id desc limit 1");
        boolean image = !newest.get(0).startsWith("null");
        // A row "null|/Video Downloader and Browser/Instagram_anna_lake2.mp4" marks a video.
        // Removing "null" and "|" leaves its relative path, which is prefixed with the external
        // storage directory.
        Uri file = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + newest.get(0).replace("null", "").replace("|", "")));
        for (Intent sent : new Intent[]{share, repost}) {
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(image ? "image/*" : "video/*", sent.getType());
            assertEquals(file, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // Repost sends the same file as share but targets the Instagram app's package.
        assertEquals("com.instagram.android", repost.getPackage());
    }

    @Test
    public void igtvAddressDownloadsItsVideoAndCompletesOnceWhenItIsThereAlready() throws Exception {
        download("https://www.instagram.com/tv/T9z/");
        assertEquals("a talk", read(media("Instagram_anna_talk.mp4")));
        assertEquals("[/Video Downloader and Browser/Instagram_anna_talk.mp4]", rows("select videoPath from instagram_file where userImg != 1").toString());

        download("https://www.instagram.com/tv/T9z/");
        // Twenty idles give any late callbacks time to run. The count then checks the second
        // download of an existing file completes exactly once.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(2, toasts(R.string.download_complete));
        // Repeating the address adds no second row.
        assertEquals(1, rows("select videoPath from instagram_file where userImg != 1").size());
    }

    @Test
    public void profileAddressSavesTheProfilePictureAndCompletesOnceWhenItIsThereAlready() throws Exception {
        download("https://www.instagram.com/anna/");
        assertEquals("avatar", read(new File(activity.getFilesDir(), "imageDownloaderUser/Instagram_profile_anna.png")));
        // A profile address stores the avatar twice: under the app's files directory for the list,
        // and as a media file beside the downloads.
        assertEquals("avatar", read(media("Instagram_anna_profile.jpg")));
        assertEquals("[Anna Berg|/Video Downloader and Browser/Instagram_anna_profile.jpg]", rows("select username, imgPath from instagram_file where userImg != 1").toString());

        // Again, with the picture already saved: the download completes once.
        download("https://www.instagram.com/anna/");
        // Lets any extra completion callbacks run, so a doubled toast would be counted.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(2, toasts(R.string.download_complete));
    }

    @Test
    public void pagesWithNothingToDownloadEndWithTheRetryMessage() throws Exception {
        for (String page : new String[]{"https://www.instagram.com/tv/E0e/", "https://www.instagram.com/p/Nil/"}) {
            int before = toasts(R.string.reDownload);
            type(page);
            // Each page has a caption and no media. It ends in the retry toast with the progress
            // layout hidden, and no download notification is ever posted.
            waitFor(() -> toasts(R.string.reDownload) > before);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_pb).getVisibility());
        }
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void addressThatIsNotInstagramsAndAPastedClipWithoutTextAreRefused() {
        type("https://www.example.com/p/B1x/");
        // A host other than the expected one is refused at once with the no_is toast, so no wait
        // is needed.
        assertEquals(activity.getString(R.string.no_is), ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("picture", Uri.parse("content://media/external/images/media/7")));
        activity.findViewById(R.id.paste).performClick();
        assertEquals("Please First Copy Url in instagram", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpScreenPagesThroughItsPictures() {
        activity.findViewById(R.id.help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        anemone_How_to_use screen = Robolectric.buildActivity(anemone_How_to_use.class, help).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        // The help pager and its indicator both have five entries.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) screen.findViewById(R.id.indicator)).getChildCount());
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            // Each page change is followed by an idle so that any posts the page change queues on
            // the looper run.
            idle();
            assertEquals(page, pager.getCurrentItem());
        }
    }

    private void type(String address) {
        ((EditText) activity.findViewById(R.id.et_path)).setText(address);
        activity.findViewById(R.id.bt_down).performClick();
    }

    /**
     * Counts completion toasts before and waits for that count to grow. This keeps working across
     * repeated downloads in one test, because shown toasts accumulate.
     */
    private void download(String address) throws Exception {
        int before = toasts(R.string.download_complete);
        type(address);
        waitFor(() -> toasts(R.string.download_complete) > before);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts every toast shown in the app whose text equals the given string resource. The text is
     * read from the shadow's field by reflection. A toast with no text becomes "null" through
     * String.valueOf and never matches.
     */
    private int toasts(int message) {
        int count = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
            if (activity.getString(message).equals(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(toast), "text")))) count++;
        return count;
    }

    /**
     * Each row's columns are joined with "|". A null column is appended as "null", which the
     * assertions above rely on. The cursor is closed by the try block.
     */
    private List<String> rows(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = new InstaDbHelper(activity).getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private static File media(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Video Downloader and Browser/" + name);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Hands the condition, a limit of 2000 and idle as the step between checks to
        // TestDevice.waitFor. The label names what is being waited for.
        TestDevice.waitFor("the download ends", 2000, InstaDownloadTest::idle, done);
    }

    private static void idle() {
        // FileDownloader's callbacks and the screen's delayed posts run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String read(File file) throws Exception {
        // Served and saved files hold UTF-8 text, so their bytes are compared as strings.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
