/*
 * Builds a fake Instagram on disk for the story saver's tests and serves it from a local server.
 * Before each test, user writes one folder per account under a fresh temporary directory, and then
 * TestHosts.start serves that directory. After each test the server is stopped. Subclasses call
 * loggedIn to put the session in place, and media to turn a path under instagram/ into a server
 * URL.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.os.Environment;

import com.DrasaVik.AllVideoDownloader.TestDevice;
import com.DrasaVik.AllVideoDownloader.TestHosts;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

/** Instagram for the story saver's tests: the viewer (id 1) follows alice, bob and carol; dave is only found by search. */
abstract class InstaStoryFixture {
    /**
     * Its ds_user_id of 1 matches the viewer's id, which the login test expects to find saved as
     * userid.
     */
    static final String COOKIE = "csrftoken=tok; ds_user_id=1; sessionid=s3cr3t";
    /**
     * JUnit gives each test a new empty folder, so the mkdirs check in user holds for every
     * account.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    LocalServer server;
    Application app;

    @Before
    public void startInstagram() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The phone's shared storage, mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = folder.getRoot();
        // following is a space-separated list of usernames. carol is followed but has no stories,
        // and dave is not in the list.
        user(root, "viewer", "1", "The Viewer", "alice bob carol");
        user(root, "alice", "11", "Alice Liddell", "", "1.jpg", "2.mp4", "2.png");
        user(root, "bob", "12", "Bob Builder", "", "1.jpg");
        user(root, "carol", "13", "Carol Quiet", "");
        user(root, "dave", "14", "Dave Searchable", "", "1.jpg");
        server = TestHosts.start(root);
    }

    @After
    public void stopInstagram() {
        server.stop();
    }

    /** The session as the login leaves it: saved, and handed to StoryFetcher. */
    void loggedIn() {
        StoryFetcher.saveCookies(COOKIE, app);
    }

    String media(String path) {
        return server.url("instagram/" + path);
    }

    /**
     * Lays out instagram/<name>/profile.properties, profile.jpg and a stories folder. A story
     * ending in .mp4 gets four bytes, and every other story gets the same black JPEG as the
     * profile picture.
     */
    private static void user(File root, String name, String id, String fullName, String following, String... stories) throws IOException {
        File dir = new File(root, "instagram/" + name + "/stories");
        assertTrue(dir.mkdirs());
        String profile = "id=" + id + "\nfull_name=" + fullName + "\nfollowing=" + following + "\n";
        Files.write(new File(dir.getParentFile(), "profile.properties").toPath(), profile.getBytes(StandardCharsets.UTF_8));
        byte[] picture = TestDevice.jpeg(Color.BLACK);
        Files.write(new File(dir.getParentFile(), "profile.jpg").toPath(), picture);
        for (String story : stories) Files.write(new File(dir, story).toPath(), story.endsWith(".mp4") ? new byte[]{0, 0, 0, 24} : picture);
    }
}
