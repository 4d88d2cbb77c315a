/*
 * Searches accounts by name, lists the matches, and opens anemone_All_StoryViewAct for the one
 * tapped. The query field copies every edit made in the SearchView. On submit, a SearchUserTask
 * calls StoryFetcher.searchUsers on a worker thread. Back on the main thread, it refills the users
 * list that the UserListAdapter shares and refreshes it. The adapter also receives profileImage,
 * mainLayout and usernameText. While profileImage is shown, both the back press and an item tap
 * hide mainLayout first.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.adapter.UserListAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.DataObject;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;

import java.util.ArrayList;

public class anemone_SearchUserActivity extends AppCompatActivity {
    UserListAdapter adapter;
    RecyclerView recyclerView;
    ImageView profileImage;
    RelativeLayout mainLayout;
    TextView usernameText;
    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<DataObject> users = new ArrayList<>();
    ProgressBar progressBar;
    Toolbar toolbar;
    LinearLayoutManager layoutManager;
    /**
     * Starts as "2.8", which is also the toolbar title. A submit uses this value unless a text
     * change has replaced it.
     */
    String query = "2.8";
    SearchView searchView;

    MenuItem searchMenuItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_usernamelist);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(query);


        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        usernameText = (TextView) findViewById(R.id.txt_username);

        this.profileImage = (ImageView) findViewById(R.id.img_user_profile);
        this.mainLayout = (RelativeLayout) findViewById(R.id.activity_main);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);



        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view_user_list);
        // Fixed size lets RecyclerView skip re-measuring itself when the list contents change.
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new UserListAdapter(this, this.users, this.profileImage, this.mainLayout, usernameText    );
        this.recyclerView.setAdapter(this.adapter);


    }

    public void onResume()
    {
        super.onResume();


        // The item listener is registered on every resume through a static setter on
        // UserListAdapter.
        UserListAdapter.setClickListener(new UserListAdapter.OnItemClickListener()
        {
            public final void onItemClick(int position)
            {
                if (profileImage.isShown())
                {
                    mainLayout.setVisibility(View.GONE);
                }

                Intent intent = new Intent(anemone_SearchUserActivity.this, anemone_All_StoryViewAct.class);
                // position indexes users directly, so it relies on the adapter showing this same
                // list.
                intent.putExtra("username", users.get(position).username);
                intent.putExtra("userid", users.get(position).userId);
                intent.putExtra("image", users.get(position).imageUrl);
                intent.putExtra("name", users.get(position).name);
                startActivity(intent);

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // Expanded straight away so the search field is open as soon as the menu appears.
        searchMenuItem.expandActionView();
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint("Search From Instagram");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Checks the outer query field, not the submitted parameter that shadows it. The
                // two normally match because onQueryTextChange copies each edit. An empty field
                // starts no search.
                if (anemone_SearchUserActivity.this.query.length() > 0) {
                    SearchUserTask task = new SearchUserTask(anemone_SearchUserActivity.this);
                    task.execute();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves the SearchView to handle the change its default way.
                query = newText;
                return false;
            }
        });

        // Collapsing the search view is routed to onBackPressed through ActionExpandListener.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new ActionExpandListener(this));
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // While profileImage is shown, back only hides mainLayout. Once profileImage is no longer
        // shown, back leaves the screen normally.
        if (this.profileImage.isShown()) {
            this.mainLayout.setVisibility(View.GONE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes no AsyncTask arguments. The search text is read from the outer query field when
     * doInBackground runs, so an edit made after submitting can still change the search.
     */
    final class SearchUserTask extends AsyncTask<String, String, String> {
        String result;
        ArrayList<DataObject> found = new ArrayList<>();
        anemone_SearchUserActivity activity;

        SearchUserTask(anemone_SearchUserActivity activity) {
            this.activity = activity;
        }

        public final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, so the spinner appears before the background work starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        public final String doInBackground(String... strings) {
            // Runs on a worker thread and fills only found; the list the adapter shows changes in
            // onPostExecute.
            return this.loadUsers();
        }

        @Override
        public final void onPostExecute(String ar) {
            super.onPostExecute(ar);
            progressBar.setVisibility(View.GONE);
            // Replaces the results wholesale. A failed or empty search clears the old list and
            // shows the no_story message.
            users.clear();
            users.addAll(found);
            adapter.notifyDataSetChanged();

            if (users.size() == 0)
                AppUtils.showMessage(anemone_SearchUserActivity.this, getString(R.string.no_story));

        }

        private String loadUsers() {
            try {
                // found stays empty when the search throws, so no results are shown at all.
                found.addAll(StoryFetcher.searchUsers(query));

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * Lets the search view expand, and turns its collapse into a back press.
     */
    final class  ActionExpandListener implements MenuItemCompat.OnActionExpandListener {
        final anemone_SearchUserActivity activity;
        ActionExpandListener(anemone_SearchUserActivity activity) {
            this.activity = activity;
        }

        public final boolean onMenuItemActionExpand(MenuItem menuitem) {
            return true;
        }

        /**
         * Returning false blocks the collapse. onBackPressed then either hides mainLayout or
         * finishes the activity.
         */
        public final boolean onMenuItemActionCollapse(MenuItem menuitem) {
            activity.onBackPressed();
            return false;
        }


    }

}
