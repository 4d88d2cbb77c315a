/*
 * Robolectric checks of the history, bookmark and how-to screens. History and bookmarks live in
 * SharedPreferences as two parallel strings, one of URLs and one of titles. Each entry in them is
 * preceded by "@#@#" and paired with the other string's entry by position. Each test seeds these
 * strings, starts the screen, then clicks a row or a popup item. It checks the list and the stored
 * strings afterwards. Opening an entry is checked through the "saveurlcheck" preferences the
 * screen writes before it finishes. The how-to check pages through the onboarding buttons.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarkHowToTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Generic so one helper starts any screen. setup() runs it to resumed, and the looper is
     * drained so the list is populated before the caller reads it.
     */
    private <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private String pref(String file, String key) {
        // Returns null when the key is absent, which is how a cleared list is told apart from an
        // empty string.
        return app.getSharedPreferences(file, 0).getString(key, null);
    }

    /** Opens a row's popup menu (popup_filter) and picks item 0 (open) or 1 (delete). */
    private static void popup(ListView list, int row, int item) {
        // The more button opens a popup window whose content holds the menu as a ListView.
        list.getChildAt(row).findViewById(R.id.linearLayout_more).performClick();
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Position and id are both the item index; the adapter view is not needed for the pick.
        menu.performItemClick(null, item, item);
        shadowOf(getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView found. It returns null when the tree
        // has none.
        if (view instanceof ListView) return (ListView) view;
        // The instanceof check in the loop condition makes a leaf view skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void assertHandedToBrowser(String url, Activity activity) {
        // The screen hands an address over by setting a flag and the URL in these preferences,
        // then finishing.
        SharedPreferences check = app.getSharedPreferences("saveurlcheck", 0);
        assertTrue(check.getBoolean("mybbbhhhcheck", false));
        assertEquals(url, check.getString("myurlcheck", null));
        assertTrue(activity.isFinishing());
        // Cleared afterwards, so a later check in the same test cannot pass on values left by an
        // earlier one.
        check.edit().clear().commit();
    }

    @Test
    public void historyListsVisitedPagesOpensDeletesAndClears() {
        // Two visited pages, as the browser's BrowserWebClient.saveHistory stores them.
        app.getSharedPreferences("allhistoryurl", 0).edit().putString("historyurl", "@#@#http://a.example/@#@#http://b.example/").commit();
        app.getSharedPreferences("allhistorytitle", 0).edit().putString("historytitle", "@#@#Page A@#@#Page B").commit();
        anemone_HistoryAct history = start(anemone_HistoryAct.class);
        ListView list = history.findViewById(R.id.list_view_history);
        // Two entries in each string give two rows; row 1 pairs the second URL with the second
        // title.
        assertEquals(2, list.getCount());
        assertEquals("Page B", ((TextView) list.getChildAt(1).findViewById(R.id.aaa_title)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertHandedToBrowser("http://b.example/", history);

        // A fresh screen each time, since opening an entry finished the previous one.
        history = start(anemone_HistoryAct.class);
        list = history.findViewById(R.id.list_view_history);
        // Popup item 1 (delete) on row 0 drops the first entry from both strings, keeping them
        // paired.
        popup(list, 0, 1);
        assertEquals(1, list.getCount());
        assertEquals("@#@#http://b.example/", pref("allhistoryurl", "historyurl"));
        assertEquals("@#@#Page B", pref("allhistorytitle", "historytitle"));
        // Popup item 0 (open) on the remaining row hands its URL over, like a plain row click
        // does.
        popup(list, 0, 0);
        assertHandedToBrowser("http://b.example/", history);

        history = start(anemone_HistoryAct.class);
        list = history.findViewById(R.id.list_view_history);
        assertEquals(1, list.getCount());
        // The delete action asks first. The positive button clears the list and removes both keys,
        // so pref() returns null rather than an empty string.
        shadowOf(history).clickMenuItem(R.id.action_nav_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getCount());
        assertEquals(null, pref("allhistoryurl", "historyurl"));
        assertEquals(null, pref("allhistorytitle", "historytitle"));
    }

    @Test
    public void bookmarksListSavedPagesOpenAndDeleteKeepingTheDownloadFolder() {
        // Two pages bookmarked, as the browser's bookmark toggle (menu_bookmark) stores them.
        app.getSharedPreferences("customvideodownload", 0).edit().putBoolean("http://a.example/", true)
                .putBoolean("http://b.example/", true).putString("uuurl", "@#@#http://a.example/@#@#http://b.example/")
                .putString("downloadpath", "/sdcard/Clips").commit();
        // Titles live in a second preferences file, beside a flag per title, while URLs and their
        // flags share the first file with "downloadpath".
        app.getSharedPreferences("customvideodownloadd", 0).edit().putBoolean("Page A", true)
                .putBoolean("Page B", true).putString("tttitle", "@#@#Page A@#@#Page B").commit();
        anemone_BookmarkAct bookmarks = start(anemone_BookmarkAct.class);
        ListView list = bookmarks.findViewById(R.id.list_view_history);
        assertEquals(2, list.getCount());
        // Rows show the stored URL, the first entry being row 0.
        assertEquals("http://a.example/", ((TextView) list.getChildAt(0).findViewById(R.id.aaa_url)).getText().toString());
        popup(list, 0, 0);
        assertHandedToBrowser("http://a.example/", bookmarks);

        bookmarks = start(anemone_BookmarkAct.class);
        list = bookmarks.findViewById(R.id.list_view_history);
        // Deleting row 0 rewrites only "uuurl" and "tttitle". "downloadpath" in the same file
        // survives, so the file is not cleared.
        popup(list, 0, 1);
        assertEquals(1, list.getCount());
        assertEquals("@#@#http://b.example/", pref("customvideodownload", "uuurl"));
        assertEquals("@#@#Page B", pref("customvideodownloadd", "tttitle"));
        assertEquals("/sdcard/Clips", pref("customvideodownload", "downloadpath"));
        // After the delete, row 0 is the former second bookmark.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertHandedToBrowser("http://b.example/", bookmarks);
    }

    @Test
    public void deletingARowWhoseUrlOrTitleRepeatsKeepsTheStoredListsPaired() {
        // The URL in row 2 also occurs in row 0.
        app.getSharedPreferences("allhistoryurl", 0).edit().putString("historyurl", "@#@#http://a.example/@#@#http://b.example/@#@#http://a.example/").commit();
        app.getSharedPreferences("allhistorytitle", 0).edit().putString("historytitle", "@#@#Page A@#@#Page B@#@#Page A again").commit();
        // Deleting row 2 must remove the third pair. Both strings keep their first two entries,
        // not the first occurrence of the URL.
        popup(start(anemone_HistoryAct.class).findViewById(R.id.list_view_history), 2, 1);
        assertEquals("@#@#http://a.example/@#@#http://b.example/", pref("allhistoryurl", "historyurl"));
        assertEquals("@#@#Page A@#@#Page B", pref("allhistorytitle", "historytitle"));

        // Bookmarks as the browser's bookmark toggle stores them: urls once each, titles as the pages give them.
        app.getSharedPreferences("customvideodownload", 0).edit()
                .putString("uuurl", "@#@#http://a.example/page@#@#http://b.example/@#@#http://a.example/@#@#http://d.example/@#@#http://e.example/").commit();
        app.getSharedPreferences("customvideodownloadd", 0).edit().putString("tttitle", "@#@#Home@#@#Page B@#@#Home@#@#Page@#@#Home").commit();
        // Deleting row 4 removes only the fifth entry from each string. The repeats and the prefix
        // mean the expected strings hold only if removal goes by position.
        popup(start(anemone_BookmarkAct.class).findViewById(R.id.list_view_history), 4, 1);
        assertEquals("@#@#http://a.example/page@#@#http://b.example/@#@#http://a.example/@#@#http://d.example/", pref("customvideodownload", "uuurl"));
        assertEquals("@#@#Home@#@#Page B@#@#Home@#@#Page", pref("customvideodownloadd", "tttitle"));
    }

    @Test
    public void howToPagesPageThroughAndStartFinishes() {
        anemone_HowToVideoDownloadAct howTo = start(anemone_HowToVideoDownloadAct.class);
        Button previous = howTo.findViewById(R.id.btn_previous), next = howTo.findViewById(R.id.btn_next);
        // One dot per page, so the pager has four pages.
        assertEquals(4, ((LinearLayout) howTo.findViewById(R.id.layoutDots)).getChildCount());
        // Previous is hidden on the first page.
        assertEquals(View.GONE, previous.getVisibility());
        // Three clicks reach page 4, the last, where Next reads "Start" and Skip is hidden.
        for (int i = 0; i < 3; i++) next.performClick();
        assertEquals("Start", next.getText().toString());
        assertEquals(View.GONE, howTo.findViewById(R.id.btn_skip).getVisibility());
        // Back to page 3: the button reads "Next" again and Previous is shown.
        previous.performClick();
        assertEquals("Next", next.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());
        // The first click returns to page 4. The second, now "Start", finishes the screen.
        next.performClick();
        next.performClick();
        assertTrue(howTo.isFinishing());
    }
}
