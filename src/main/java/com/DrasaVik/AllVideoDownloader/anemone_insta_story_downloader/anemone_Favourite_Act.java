/*
 * Lists the saved favourite users in a searchable list and opens the story grid for a tapped row.
 * onCreate starts FavouriteLoadTask with false, which reloads favouriteItems in the background.
 * Its onPostExecute then builds a new UserListAdapter over the loaded list and attaches it to the
 * RecyclerView. The search view filters through whichever adapter the static favouriteAdapter
 * points at. onResume installs the click listener, which reads the tapped user from that adapter's
 * filteredData. Leaving through the home button or back notifies the main screen's static
 * storyAdapter first.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.adapter.UserListAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.DataObject;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;

import java.util.ArrayList;

public class anemone_Favourite_Act extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public static Boolean defaultTrue = true;
    RecyclerView recyclerView;
    Toolbar toolbar;
    ProgressBar progressBar;
    ArrayList<DataObject> storyItems = new ArrayList<>();
    ArrayList<DataObject> favouriteItems = new ArrayList<>();
    /**
     * onPostExecute uses this flag to choose which list backs the new adapter. onCreate sets it to
     * false, so the favourites list is the one shown.
     */
    boolean loadingStories = false;
    ImageView creationButton;
    LinearLayoutManager layoutManager;
    String userName;
    /**
     * This field is static and is replaced in onPostExecute. The adapter built in onCreate is not
     * set on the RecyclerView. The list appears once onPostExecute attaches its replacement, and
     * queries filter whichever instance this field points at.
     */
    static UserListAdapter favouriteAdapter;
    ImageView profileImageView;
    TextView usernameView;
    RelativeLayout rootLayout;
    private SearchView searchView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_favourite_);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("Favourite User List");
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        this.profileImageView = (ImageView) this.findViewById(R.id.img_user_profile);
        this.usernameView = (TextView) this.findViewById(R.id.txt_username);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.activity_main);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);

        favouriteAdapter = new UserListAdapter(this, favouriteItems, profileImageView, rootLayout, usernameView);
        if (AppUtils.isNetworkAvailable(this)) {
            loadingStories = false;
            // The single Boolean false selects the favourites branch of loadUsers.
            new FavouriteLoadTask(this).execute(new Boolean[]{false});
        } else {
            AppUtils.showMessage(this, "Internet is not working, try again later");
        }

        this.searchView = (SearchView) this.findViewById(R.id.search_view);
        this.searchView.setOnQueryTextListener(this);

        this.creationButton = (ImageView) this.findViewById(R.id.my_creation);
        this.creationButton.setVisibility(View.GONE);
        this.findViewById(R.id.search).setVisibility(View.GONE);

        // Unlike the story grid, which draws at random, this screen loads an interstitial on every
        // visit.
        AdHelper.loadInterstitial(anemone_Favourite_Act.this);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        if (menu_item.getItemId() == android.R.id.home) {
            // The main screen's static adapter is notified before this screen closes.
            // onBackPressed does the same, so both ways out refresh it.
            anemone_insta_story_saver_main.storyAdapter.notifyDataSetChanged();
            this.finish();
        }
        return super.onOptionsItemSelected(menu_item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting a query and typing each character run the same filter. Returning false leaves
        // the SearchView's default handling in place.
        favouriteAdapter.getFilter().filter(s);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        favouriteAdapter.getFilter().filter(s);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is installed through a static setter on every resume, so this screen's
        // handler is current again whenever the user comes back to it.
        UserListAdapter.setClickListener(new UserListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // If the profile image is showing, the whole root layout is hidden before the
                // story grid opens.
                if (profileImageView.isShown()) {
                    rootLayout.setVisibility(View.GONE);
                }
                // The row's user, from the list on screen, filtered or not.
                DataObject user = favouriteAdapter.filteredData.get(position);
                // The four extra keys match the ones anemone_All_StoryViewAct reads in onCreate.
                Intent intent = new Intent(anemone_Favourite_Act.this, anemone_All_StoryViewAct.class);
                intent.putExtra("username", user.username);
                intent.putExtra("userid", user.userId);
                intent.putExtra("image", user.imageUrl);
                intent.putExtra("name", user.name);

                anemone_Favourite_Act.this.startActivity(intent);
            }
        });
    }


    @Override
    public void onBackPressed() {
        anemone_insta_story_saver_main.storyAdapter.notifyDataSetChanged();
        super.onBackPressed();
    }


    final class FavouriteLoadTask extends AsyncTask {
        anemone_Favourite_Act activity;
        String result;

        public FavouriteLoadTask(anemone_Favourite_Act activity) {
            this.activity = activity;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        // true searches users by name, false loads the saved favourites
        private String loadUsers(Boolean... parameters) {
            try {
                // parameters[0] is unboxed, so a null first element throws inside the try and both
                // lists stay as they were. Each branch clears its list before refilling it, so a
                // failed fetch leaves that list empty rather than stale.
                if (parameters[0]) {
                    storyItems.clear();
                    storyItems.addAll(StoryFetcher.searchUsers(activity.userName));
                } else {
                    favouriteItems.clear();
                    favouriteItems.addAll(StoryFetcher.getFavouriteUsers(anemone_Favourite_Act.this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this.result;
        }

        @Override
        protected final Object doInBackground(Object[] parameters) {
            return loadUsers((Boolean[]) parameters);
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            progressBar.setVisibility(View.GONE);
            if (loadingStories) {
                // Each run builds a fresh adapter instead of notifying the old one. Code that
                // reads favouriteAdapter later therefore gets the instance that is currently
                // attached.
                favouriteAdapter = new UserListAdapter(anemone_Favourite_Act.this, storyItems, profileImageView, rootLayout, usernameView);
                if (storyItems.size() == 0) {
                    AppUtils.showMessage(anemone_Favourite_Act.this, "No Story Found");
                }
            } else {
                favouriteAdapter = new UserListAdapter(anemone_Favourite_Act.this, favouriteItems, profileImageView, rootLayout, usernameView);
                if (favouriteItems.size() == 0) {
                    AppUtils.showMessage(anemone_Favourite_Act.this, "No Story Found");
                }
            }
            recyclerView.setAdapter(favouriteAdapter);
        }
    }
}
