/*
 * Opens the settings screen under Robolectric and checks that three preferences are written where
 * other parts of the app read them: the search engine, the history switch and the download folder.
 * start() builds the activity and finds its preference fragment, and click() taps a row by its
 * key. Each test then reads the stored value and, for the engine and the folder, the row's
 * summary.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.DrasaVik.AllVideoDownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private anemone_SettingAct settings;
    private anemone_SettingAct.SettingsFragment fragment;

    private void start() {
        settings = Robolectric.buildActivity(anemone_SettingAct.class, new Intent(app, anemone_SettingAct.class)).setup().get();
        shadowOf(getMainLooper()).idle();
        // Looked up only after idling, so a fragment added by a pending transaction is found.
        fragment = (anemone_SettingAct.SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Clicks the row of a preference, as the settings list does. */
    private void click(String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            // onItemClick needs the adapter position of the matching preference; a key with no row
            // clicks nothing.
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) screen.onItemClick(null, null, i, i);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void anotherSearchEngineIsStoredWhereTheBrowserReadsIt() {
        start();
        click("searchengine");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.radio_bing).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The read gives null if nothing was stored, so the test fails unless the dialog wrote
        // "Bing".
        assertEquals("Bing", app.getSharedPreferences("savesearchengine", 0).getString("savetext", null));
        assertEquals("Bing", fragment.findPreference("searchengine").getSummary());
    }

    @Test
    public void historyCanBeSwitchedOff() {
        start();
        // While unset, the switch defaults to on.
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("saveHistory", true));
        click("saveHistory");
        // BrowserWebClient records a visited page only while this default preference is on.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("saveHistory", true));
    }

    @Test
    public void chosenDownloadFolderIsStoredForTheDownloaders() {
        start();
        click("downloadpath");
        // The downloadpath row launches the system folder picker and waits for its result.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The tree id decodes to primary:Movies/Clips, which becomes the Clips folder under Movies
        // on external storage.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMovies%2FClips");
        // Delivers the picker's result as if the user had chosen that folder.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        String path = Environment.getExternalStorageDirectory() + "/Movies/Clips";
        assertEquals(path, app.getSharedPreferences("customvideodownload", 0).getString("downloadpath", null));
        assertEquals(path, fragment.findPreference("downloadpath").getSummary());
    }
}
