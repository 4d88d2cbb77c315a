/*
 * Drives the private-space screens under Robolectric: the PIN pad, the security question, PIN
 * recovery and the hidden-media gallery with its hide, unhide, share, delete and sort actions.
 * Tests start activities through start(), which builds the activity named by an intent's
 * component. They follow the app from screen to screen by taking, through next(), the intent each
 * screen launched. State shared across screens is real storage: the "MyPrefsFile" preferences,
 * PasscodeStore, the ".MyGallery" folder with its video and image subfolders, and
 * HiddenVideoStore's "oldPath" list. Clicks are followed by idling the main looper, so posted work
 * has run before anything is asserted.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.TestDevice;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HiddenVideoStore;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.PasscodeStore;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;
import com.DrasaVik.AllVideoDownloader.hidden.HiddenImageFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceTest {
    /**
     * Indexed by digit value, so a PIN character maps to its key by subtracting '0'.
     */
    private static final int[] KEYS = {R.id.btn_calc_0, R.id.btn_calc_1, R.id.btn_calc_2, R.id.btn_calc_3, R.id.btn_calc_4,
            R.id.btn_calc_5, R.id.btn_calc_6, R.id.btn_calc_7, R.id.btn_calc_8, R.id.btn_calc_9};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Hidden files live here under "video/" and "image/", and the tests create and check files at
     * those paths directly.
     */
    private final File store = new File(Environment.getExternalStorageDirectory(), ".MyGallery");

    @Before
    public void setUp() {
        DownloadManagerFixture.grantStorageWithMediaStore();
    }

    private static void idle() {
        // Runs every task already due on the main looper; without it, work that a click or a
        // launch posts would not yet have happened when the next assertion reads the screen.
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that an intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so an intent without an explicit
        // component fails here; setup() takes the activity through create, start and resume, and
        // the unchecked cast holds only if the caller's T matches that class.
        T act = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return act;
    }

    private Intent next() {
        // Removes and returns the oldest intent the app launched since the last call, or null if
        // there is none, which the wrong-PIN test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the PIN screen as the main screen's menu_unhide does. */
    private anemone_PasscodeAct unhideMenu() throws Exception {
        app.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("changepass", false).commit();
        return start(new Intent(app, anemone_PasscodeAct.class));
    }

    private static void enter(Activity act, String pin) {
        // Each character must be a digit from 0 to 9, or the index falls outside KEYS; "57" clicks
        // btn_calc_5, then btn_calc_7, then done.
        for (char digit : pin.toCharArray()) act.findViewById(KEYS[digit - '0']).performClick();
        act.findViewById(R.id.btn_calc_done).performClick();
        idle();
    }

    private void pinAndQuestion() {
        // With a PIN and a question already stored, the PIN screen skips first-time setup, so no
        // instruction dialog appears.
        PasscodeStore.savePasscode(app, "1234");
        PasscodeStore.saveSecurityQuestion(app, "In which city were you born?", "Paris");
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Both events share this down time, so they form one gesture; x and y of 2 fall inside the
        // view.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 2, 2, 0));
        // Advancing the clock by a second passes the long-press timeout while the finger is still
        // down, so the long-click handler fires before the lift.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
    }

    private static GridView grid(Activity act, int id) {
        return (GridView) act.findViewById(id);
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void firstVisitSetsThePinTwiceThenTheQuestionThenOpensThePrivateSpace() throws Exception {
        // No PIN is stored yet, so the screen opens with an instruction dialog that must be
        // dismissed before the pad is used.
        anemone_PasscodeAct pin = unhideMenu();
        MaterialDialog instruction = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Instruction", instruction.getTitleView().getText().toString());
        instruction.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(instruction.isShowing());
        // The first entry moves the screen to confirmation, as the title shows.
        enter(pin, "1234");
        assertEquals("Confirm Password", pin.getSupportActionBar().getTitle());
        // A mismatched confirmation only shows a toast; the next entry is still compared against
        // "1234", and because it matches, it is saved.
        enter(pin, "1243");
        assertEquals("Password Dose Not Match.", ShadowToast.getTextOfLatestToast());
        enter(pin, "1234");
        assertEquals("1234", PasscodeStore.getPasscode(app));

        // Saving the PIN launched the question screen; position 1 of the spinner is the question
        // asserted below.
        anemone_SecurityQuestionActi question = start(next());
        ((Spinner) question.findViewById(R.id.spinner_question)).setSelection(1);
        ((EditText) question.findViewById(R.id.edit_answer)).setText("Paris");
        question.findViewById(R.id.btn_save_question).performClick();
        assertEquals("In which city were you born?", PasscodeStore.getSecurityQuestion(app));
        assertTrue(question.isFinishing());

        // Saving the question launched the private space; with an empty store, both tabs show
        // their empty hints.
        anemone_HiddenAct hidden = start(next());
        ViewPager pager = (ViewPager) hidden.findViewById(R.id.hidden_viewpager);
        assertEquals("Videos", pager.getAdapter().getPageTitle(0));
        assertEquals("Images", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.hintNoHideVideoLayout).getVisibility());
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.hintNoHideImageLayout).getVisibility());
    }

    @Test
    public void laterVisitsRefuseAWrongPinAndOpenWithTheRightOne() throws Exception {
        pinAndQuestion();
        anemone_PasscodeAct pin = unhideMenu();
        // Null because no dialog was shown in this test, so the instruction is skipped once a PIN
        // exists.
        assertNull(ShadowDialog.getLatestDialog());
        enter(pin, "4321");
        assertEquals("Please Enter Right Password", ShadowToast.getTextOfLatestToast());
        // The wrong PIN launches nothing.
        assertNull(next());
        enter(pin, "1234");
        assertEquals(anemone_HiddenAct.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void changingThePinAsksTheOldOneThenTheNewOneTwice() throws Exception {
        pinAndQuestion();
        // The settings screen's changepasscode row.
        app.getSharedPreferences("MyPrefsFile", 0).edit().putBoolean("changepass", true).commit();
        // The flag and the extra together open the pad in change mode, whose title asks for the
        // old PIN.
        anemone_PasscodeAct pin = start(new Intent(app, anemone_PasscodeAct.class).putExtra("ChangePasscode", true));
        assertEquals("Enter A Old Password", pin.getSupportActionBar().getTitle());
        enter(pin, "1234");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        enter(pin, "5678");
        enter(pin, "5678");
        assertEquals("5678", PasscodeStore.getPasscode(app));
        assertTrue(pin.isFinishing());
    }

    @Test
    public void aForgottenPinIsSetAgainOnlyWithTheRightAnswer() throws Exception {
        pinAndQuestion();
        // The forgotten-PIN link sits on the pad in unhide mode, and its click launches the
        // recovery screen.
        unhideMenu().findViewById(R.id.txtForgetPassword).performClick();
        anemone_ForgetPasscodeAct forget = start(next());
        assertEquals("In which city were you born?", ((TextView) forget.findViewById(R.id.txt_question)).getText().toString());
        ((EditText) forget.findViewById(R.id.edit_new_passcode)).setText("5678");
        ((EditText) forget.findViewById(R.id.edit_forget_answer)).setText("Rome");
        forget.findViewById(R.id.btn_reset_passcode).performClick();
        // A wrong answer leaves the old PIN in place.
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", PasscodeStore.getPasscode(app));
        ((EditText) forget.findViewById(R.id.edit_forget_answer)).setText("paris");
        forget.findViewById(R.id.btn_reset_passcode).performClick();
        assertEquals("5678", PasscodeStore.getPasscode(app));
        // A reset opens the pad again, which now accepts the new PIN and launches the private
        // space.
        enter(start(next()), "5678");
        assertEquals(anemone_HiddenAct.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aVideoHiddenFromTheDownloadManagerIsListedThenUnhiddenBackToItsPath() throws Exception {
        File folder = DownloadManagerFixture.downloadFolder();
        File clip = DownloadManagerFixture.media(folder, "clip.mp4", 0);
        // What the device's media retriever reads from the video, once it is back at its path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        app.getSharedPreferences("checkbox", 0).edit().putBoolean("isLogin", true).commit();
        anemone_DownloadManagerAct manager = start(new Intent(app, anemone_DownloadManagerAct.class));
        // Hiding through the row menu moves the clip into the store's video folder under the same
        // name.
        DownloadManagerFixture.videoMenu(manager, 0, R.id.popup_videos_hide);
        File hiddenClip = new File(store, "video/clip.mp4");
        assertTrue(hiddenClip.exists());
        // The user removes the download folder, now empty, before unhiding.
        assertTrue(folder.delete());

        anemone_HiddenAct hidden = start(new Intent(app, anemone_HiddenAct.class));
        GridView grid = grid(hidden, R.id.grid_view_private_video_album);
        assertEquals(1, grid.getCount());
        // A long press on the first cell starts selection and marks that item selected.
        longPress(grid.getChildAt(0).findViewById(R.id.hide_photo_row_image));
        assertTrue(((MediaItem) grid.getAdapter().getItem(0)).selected);
        shadowOf(hidden).clickMenuItem(R.id.action_hide_share);
        assertEquals("video/*", ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Once confirmed, unhiding moves the clip back to its recorded path and recreates the
        // deleted folder. It also clears the clip's oldPath entry and finishes the screen.
        hidden.findViewById(R.id.btnVideoUnloackButton).performClick();
        yes();
        assertTrue(clip.exists());
        assertFalse(hiddenClip.exists());
        assertEquals(0, new HiddenVideoStore(app).getList("oldPath").size());
        assertTrue(hidden.isFinishing());
        // A fresh download manager lists the restored clip again.
        manager = start(new Intent(app, anemone_DownloadManagerAct.class));
        assertEquals(1, DownloadManagerFixture.videos(manager).getAdapter().getItemCount());
    }

    /** Selects every cell of a hidden grid, the first by a long press and the others by a tap, then unhides them. */
    private static void unhideAll(Activity hidden, int gridId, int buttonId) {
        GridView grid = grid(hidden, gridId);
        longPress(grid.getChildAt(0).findViewById(R.id.hide_photo_row_image));
        // Taps start at 1, since cell 0 is already selected by the long press; in selection mode,
        // a tap selects each remaining cell.
        for (int i = 1; i < grid.getCount(); i++) grid.getChildAt(i).findViewById(R.id.hide_photo_row_image).performClick();
        for (int i = 0; i < grid.getCount(); i++) assertTrue(((MediaItem) grid.getAdapter().getItem(i)).selected);
        hidden.findViewById(buttonId).performClick();
        yes();
        assertTrue(hidden.isFinishing());
    }

    @Test
    public void unhidingOntoAFileOfTheSameNameKeepsBothFiles() throws Exception {
        File folder = DownloadManagerFixture.downloadFolder();
        File backup = new File(Environment.getExternalStorageDirectory(), "Gallery Backup");
        // a.mp4 and a.jpg were hidden from the download folder, which holds a new file of each name;
        // b.mp4 and b.jpg have no recorded path, and an earlier unhide left their names in the backup folder.
        new HiddenVideoStore(app).putList("oldPath", new ArrayList<>(Arrays.asList(new File(folder, "a.mp4").getPath(), new File(folder, "a.jpg").getPath())));
        List<File> hiddenFiles = new ArrayList<>();
        List<File> others = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "a.jpg", "b.jpg"}) {
            // Every hidden file gets a JPEG body; the extension decides between the video and
            // image subfolders.
            hiddenFiles.add(TestDevice.jpeg(new File(store, (name.endsWith(".mp4") ? "video/" : "image/") + name), Color.BLACK, 1000000L));
            File other = new File(name.startsWith("a") ? folder : backup, name);
            other.getParentFile().mkdirs();
            // Each pre-existing file holds its own name as bytes, so a later read shows whether it
            // was overwritten.
            Files.write(other.toPath(), name.getBytes());
            others.add(other);
        }
        // Videos go first, from the default tab; a new screen is needed because unhiding finishes
        // the screen it was done on.
        unhideAll(start(new Intent(app, anemone_HiddenAct.class)), R.id.grid_view_private_video_album, R.id.btnVideoUnloackButton);
        anemone_HiddenAct hidden = start(new Intent(app, anemone_HiddenAct.class));
        ((ViewPager) hidden.findViewById(R.id.hidden_viewpager)).setCurrentItem(1);
        idle();
        unhideAll(hidden, R.id.grid_view_private_image_album, R.id.btnImageUnloackButton);
        // After both unhides, every hidden file is still present, every pre-existing file still
        // holds its own name, and both recorded paths are still listed.
        for (File file : hiddenFiles) assertTrue(file.exists());
        for (File other : others) assertEquals(other.getName(), new String(Files.readAllBytes(other.toPath())));
        assertEquals(2, new HiddenVideoStore(app).getList("oldPath").size());
    }

    @Test
    public void aSelectedHiddenImageIsSharedThenDeleted() throws Exception {
        File photo = TestDevice.jpeg(new File(store, "image/a.jpg"), Color.BLACK, 1000000L);
        anemone_HiddenAct hidden = start(new Intent(app, anemone_HiddenAct.class));
        ((ViewPager) hidden.findViewById(R.id.hidden_viewpager)).setCurrentItem(1);
        idle();
        longPress(grid(hidden, R.id.grid_view_private_image_album).getChildAt(0).findViewById(R.id.hide_photo_row_image));
        shadowOf(hidden).clickMenuItem(R.id.action_hide_share);
        // EXTRA_STREAM is a list here; its first entry is the file Uri of the hidden photo itself.
        Intent send = shadowOf(hidden).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        // Delete, once confirmed, removes the file from the store and finishes the screen.
        shadowOf(hidden).clickMenuItem(R.id.action_hide_delete);
        yes();
        assertFalse(photo.exists());
        assertTrue(hidden.isFinishing());
    }

    @Test
    public void hiddenImagesAreSortedByNameOrByDate() throws Exception {
        TestDevice.jpeg(new File(store, "image/a.jpg"), Color.BLACK, 2000000L);
        // b.jpg gets the smaller time value, so it leads under oldest-first sorting, while a.jpg
        // leads by name.
        TestDevice.jpeg(new File(store, "image/b.jpg"), Color.BLACK, 1000000L);
        anemone_HiddenAct hidden = start(new Intent(app, anemone_HiddenAct.class));
        assertEquals("a.jpg", ((MediaItem) grid(hidden, R.id.grid_view_private_image_album).getAdapter().getItem(0)).name);
        // The toolbar's sort entry, oldest first: the screen is built again in that order.
        ((Toolbar) hidden.findViewById(R.id.toolbar_hidden)).getMenu().performIdentifierAction(R.id.sort_date_asc, 0);
        idle();
        // The static adapter is read because the rebuilt screen no longer uses the grid found
        // above.
        assertEquals("b.jpg", ((MediaItem) HiddenImageFragment.adapter.getItem(0)).name);
    }
}
