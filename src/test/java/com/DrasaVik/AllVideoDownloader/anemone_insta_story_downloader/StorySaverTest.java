/*
 * Drives the story saver's screens against the fixture's fake Instagram: signing in, the home list
 * of followed users, favourites, user search and logout. Each test reaches a screen through home
 * or a Robolectric build and waits for its progress bar to go. It then reads rows with row and
 * name, and checks the activity that each click starts. Lists that fill in later are polled with
 * waitFor instead of being read at once.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import static com.DrasaVik.AllVideoDownloader.TestDevice.queued;
import static com.DrasaVik.AllVideoDownloader.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_MainAct;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database.anemone_AppDatabase;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StorySaverTest extends InstaStoryFixture {

    /**
     * Builds and starts the home screen from the given intent, and returns it only once the
     * progress bar is GONE, that is, once its list has loaded.
     */
    anemone_insta_story_saver_main home(Intent intent) throws InterruptedException {
        anemone_insta_story_saver_main home = Robolectric.buildActivity(anemone_insta_story_saver_main.class, intent).setup().get();
        waitFor(() -> home.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return home;
    }

    /**
     * Runs pending main-looper work, then measures the list and lays it out at 480 by 800 so that
     * view holders exist. Without the layout, findViewHolderForAdapterPosition has no holder to
     * return.
     */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void loggingInListsTheFollowedUsersWithLiveStories() throws InterruptedException {
        anemone_LoginWithFB login = Robolectric.buildActivity(anemone_LoginWithFB.class).setup().get();
        WebView page = login.findViewById(R.id.webview);
        assertEquals("https://www.instagram.com/accounts/signup/", shadowOf(page).getLastLoadedUrl());
        // The user signs in on Instagram's page, which sets the session cookies and goes on to the home page.
        for (String cookie : COOKIE.split("; ")) CookieManager.getInstance().setCookie("https://www.instagram.com/", cookie);
        // The home URL is offered to the page client with the cookies already set. After that
        // call, the user id from ds_user_id is saved as userid, value is saved as true, and the
        // home screen is the next activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.instagram.com/");
        assertEquals("1", AppUtils.getPreference(app, "userid"));
        assertEquals("true", AppUtils.getPreference(app, "value"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(anemone_insta_story_saver_main.class.getName(), next.getComponent().getClassName());
        anemone_insta_story_saver_main home = home(next);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // The list has two rows, not three: carol is followed but has no stories, so only alice
        // and bob are listed, in that order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("alice", name(list, 0));
        assertEquals("bob", name(list, 1));
        // The filter box, typed with a capital, leaves bob alone, and his row opens him.
        ((SearchView) home.findViewById(R.id.search_view)).setQuery("Bob", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("bob", name(list, 0));
        row(list, 0).performClick();
        assertEquals("bob", shadowOf(home).getNextStartedActivity().getStringExtra("username"));
    }

    @Test
    public void aFavouriteIsListedInFavouritesAndRemovedAgain() throws InterruptedException {
        loggedIn();
        anemone_insta_story_saver_main home = home(new Intent(app, anemone_insta_story_saver_main.class));
        // Starring alice and then bob puts both in favourites, and each star click shows a toast
        // naming the user.
        row(home.findViewById(R.id.recyclerview), 0).findViewById(R.id.fav).performClick();
        assertEquals("alice added to favourite", ShadowToast.getTextOfLatestToast());
        row(home.findViewById(R.id.recyclerview), 1).findViewById(R.id.fav).performClick();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.fav, 0);
        // The navigation drawer's fav item starts the favourites screen, which is taken here as
        // the next started activity.
        Intent open = shadowOf(home).getNextStartedActivity();
        anemone_Favourite_Act favourites = Robolectric.buildActivity(anemone_Favourite_Act.class, open).setup().get();
        waitFor(() -> favourites.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        RecyclerView list = favourites.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("alice", name(list, 0));
        // Filtered to bob, the row left opens bob.
        ((SearchView) favourites.findViewById(R.id.search_view)).setQuery("bob", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        assertEquals("bob", shadowOf(favourites).getNextStartedActivity().getStringExtra("username"));
        // With the filter still on bob, clicking his star removes him from favourites. The list
        // empties, the saved favourite id list keeps only alice's id 11, and the database has no
        // row for bob. The toast text is checked exactly as the app shows it.
        row(list, 0).findViewById(R.id.fav).performClick();
        assertEquals("bob Removed to favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("11"), AppUtils.getFavouriteList(app));
        assertTrue(anemone_AppDatabase.getInstance(app).userDao().findByUsername("bob").isEmpty());
    }

    @Test
    public void aSearchedUsernameListsTheResultsAndOpensOne() throws InterruptedException {
        loggedIn();
        anemone_SearchUserActivity search = Robolectric.buildActivity(anemone_SearchUserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's main-looper work runs before the query is submitted. The true flag submits
        // the query instead of only filling the box.
        search.searchView.setQuery("Searchable", true);
        RecyclerView list = search.findViewById(R.id.recycler_view_user_list);
        // The search is done in the background, but the list that the rows read waits for the main looper.
        CountDownLatch searched = new CountDownLatch(1);
        // The runnable handed to queued counts the latch down, and waiting up to five seconds for
        // it shows that this step has run before the list is checked.
        queued(searched::countDown);
        assertTrue(searched.await(5, TimeUnit.SECONDS));
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> search.findViewById(R.id.progressbar).getVisibility() == View.GONE && list.getAdapter().getItemCount() == 1);
        assertEquals("dave", name(list, 0));
        row(list, 0).performClick();
        // dave is found only by search. His row opens the story grid with his username, his id 14
        // and the full name from his profile.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(anemone_All_StoryViewAct.class.getName(), open.getComponent().getClassName());
        assertEquals("dave", open.getStringExtra("username"));
        assertEquals("14", open.getStringExtra("userid"));
        assertEquals("Dave Searchable", open.getStringExtra("name"));
    }

    @Test
    public void logoutClearsTheSavedDataAndGoesBackToTheMainScreen() throws InterruptedException {
        loggedIn();
        anemone_insta_story_saver_main home = home(new Intent(app, anemone_insta_story_saver_main.class));
        // bob is starred first so that logout has a favourite and a database row to clear.
        row(home.findViewById(R.id.recyclerview), 1).findViewById(R.id.fav).performClick();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed logout finish on the main looper before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Logout", ShadowToast.getTextOfLatestToast());
        assertEquals("2.8", AppUtils.getPreference(app, "userid"));
        // After logout the favourite list is null, not an empty list, and bob's database row is
        // gone. The home screen is finishing, and the app's main screen is started.
        assertEquals(null, AppUtils.getFavouriteList(app));
        assertTrue(anemone_AppDatabase.getInstance(app).userDao().findByUsername("bob").isEmpty());
        assertTrue(home.isFinishing());
        assertEquals(anemone_MainAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
