/*
 * Backs a RecyclerView of users that shows each user's name, username, profile picture and
 * bookmark icon, and can be filtered by text. originalData holds the full list and filteredData
 * the visible one; both start as the same list, getFilter swaps filteredData for the matches, and
 * every bind and click reads filteredData by position. Tapping the bookmark checks the app
 * database through userDao and toggles the user's favourite state, updating both that database and
 * the id list kept through AppUtils. The constructor used sets whether the icon is hidden and
 * whether unfavouriting removes the row. Row taps go to a static listener, so setClickListener
 * must run before the first tap.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database.anemone_AppDatabase;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database.UserEntity;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Favourite_Act;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_SearchUserActivity;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Profile_openActivity;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_insta_story_saver_main;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.DataObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class UserListAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Static, so the listener set last serves every adapter instance; it stays null until
     * setClickListener runs, and row taps call it directly.
     */
    static OnItemClickListener clickListener = null;
    /**
     * Holds the last bitmap Glide delivered for any row; each finished load overwrites it.
     */
    Bitmap bitmap;
    ArrayList<DataObject> allData;
    Activity activity;
    Boolean favouriteChanged = Boolean.valueOf(false);
    boolean favouriteMode;
    /**
     * True only when built for the favourites screen; it makes unfavouriting remove the row from
     * both lists.
     */
    Boolean removeOnUnfavourite = Boolean.valueOf(false);
    public ArrayList<DataObject> filteredData;
    /**
     * True only when built for the search screen; it hides the bookmark icon on every bound row.
     */
    private Boolean hideFavourite = Boolean.valueOf(false);
    /**
     * The full, unfiltered list. The filter always searches it, and unfavouriting on the
     * favourites screen removes users from it.
     */
    ArrayList<DataObject> originalData;
    boolean fromMainScreen = false;
    RelativeLayout container;
    ImageView profileImage;
    TextView titleText;
    private Boolean selected = Boolean.valueOf(false);



    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Caches the row's four views once per holder and forwards taps on the whole row to the static
     * listener.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView profileImage;
        TextView nameText;
        TextView userNameText;
        ImageView favIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.profileImage = itemView.findViewById(R.id.img_user);
            this.nameText = itemView.findViewById(R.id.name);
            this.userNameText = itemView.findViewById(R.id.user_name);
            this.favIcon = itemView.findViewById(R.id.fav);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed, and the
            // listener receives that value unchanged.
            UserListAdapter.clickListener.onItemClick(getAdapterPosition());
        }
    }

    /**
     * Favourites-screen variant: unfavouriting removes the row. Both lists hold the caller's list
     * object, so those removals also change the caller's list.
     */
    public UserListAdapter(anemone_Favourite_Act activity, ArrayList<DataObject> dataObjects, ImageView img_user_profile, RelativeLayout container, TextView titleText) {
        this.activity = activity;
        this.originalData = dataObjects;
        this.filteredData = dataObjects;
        this.profileImage = img_user_profile;
        this.titleText = titleText;
        this.favouriteMode = true;
        this.removeOnUnfavourite = Boolean.valueOf(true);
        this.container = container;
    }

    /**
     * Search-screen variant: the bookmark icon is hidden, and unfavourited rows stay.
     */
    public UserListAdapter(anemone_SearchUserActivity activity, ArrayList<DataObject> dataObjects, ImageView img_user_profile, RelativeLayout container, TextView titleText) {
        this.activity = activity;
        this.originalData = dataObjects;
        this.filteredData = dataObjects;
        this.profileImage = img_user_profile;
        this.titleText = titleText;
        this.favouriteMode = false;
        this.hideFavourite = Boolean.valueOf(true);
        this.container = container;
    }

    @SuppressLint({"LongLogTag"})
    public UserListAdapter(anemone_insta_story_saver_main activity, ArrayList<DataObject> dataObjects, ImageView img_user_profile, RelativeLayout container, TextView titleText) {
        this.activity = activity;
        this.originalData = dataObjects;
        this.filteredData = dataObjects;
        this.profileImage = img_user_profile;
        this.titleText = titleText;
        this.favouriteMode = true;
        this.fromMainScreen = true;
        this.container = container;
    }

    public final int getItemCount() {
        return this.filteredData.size();
    }

    public static void setClickListener(OnItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public final Filter getFilter() {
        return new Filter() {
            // Runs on a background thread, so it only builds the matching list; publishResults
            // hands it to filteredData on the UI thread.
            protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
                // Lowercasing the query here and each field below makes the match
                // case-insensitive; for example, "ann" matches both "Anna" and "joanne".
                String constraint = charSequence.toString().toLowerCase();
                ArrayList<DataObject> matches;
                // An empty query would also keep every user in the else branch, since every string
                // contains "".
                if (constraint == "") {
                    matches = UserListAdapter.this.originalData;
                } else {
                    ArrayList<DataObject> filtered = new ArrayList();
                    // Scans originalData rather than filteredData, so each new query starts from
                    // the full list instead of narrowing the previous result.
                    Iterator it = UserListAdapter.this.originalData.iterator();
                    while (it.hasNext()) {
                        DataObject dataObject = (DataObject) it.next();
                        if (dataObject.username.toLowerCase().contains(constraint) || dataObject.name.toLowerCase().contains(constraint)) {
                            filtered.add(dataObject);
                        }
                    }
                    matches = filtered;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the visible list is replaced; originalData is left as it is, so a later,
                // wider query can bring users back.
                UserListAdapter.this.filteredData = (ArrayList) filterResults.values;
                UserListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only inflates the row; all text, images and listeners are set in onBindViewHolder.
        return new UserViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.anemone_story_userlistadapter, viewGroup, false));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final UserViewHolder userViewHolder = (UserViewHolder) viewHolder;
        userViewHolder.nameText.setText(((DataObject) this.filteredData.get(position)).name);
        userViewHolder.userNameText.setText(((DataObject) this.filteredData.get(position)).username);
        // Runs a synchronous database lookup each time a row is bound; a non-empty result means
        // the username is already saved as a favourite, which decides the icon below.
        List findByUsername = anemone_AppDatabase.getInstance(this.activity).userDao().findByUsername(this.filteredData.get(position).username);
        // Rebuilt as a copy of the current visible list on every bind.
        this.allData = new ArrayList();
        this.allData.addAll(this.filteredData);
        // The icon is only ever hidden here, never shown again, which holds because hideFavourite
        // is fixed for the adapter's lifetime.
        if (this.hideFavourite.booleanValue()) {
            userViewHolder.favIcon.setVisibility(View.GONE);
        }
        if (findByUsername.size() > 0) {
            userViewHolder.favIcon.setImageResource(R.drawable.bookmark_fill);
        } else {
            userViewHolder.favIcon.setImageResource(R.drawable.bookmark_unfill);
        }
        // The handler uses the position captured at bind time; the notify calls below force rows
        // to rebind, so each row's captured position matches its place in filteredData again.
        userViewHolder.favIcon.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        UserEntity user = new UserEntity();
                        anemone_AppDatabase database = anemone_AppDatabase.getInstance(UserListAdapter.this.activity);
                        // The database lookup, not the DataObject's favourite flag, decides which
                        // way the toggle goes.
                        if (database.userDao().findByUsername(UserListAdapter.this.filteredData.get(position).username).size() <= 0) {
                            userViewHolder.favIcon.setImageResource(R.drawable.bookmark_fill);
                            Activity favActivity = UserListAdapter.this.activity;
                            String userId = ((DataObject) UserListAdapter.this.filteredData.get(position)).userId;
                            // AppUtils keeps a second record of favourites as a list of ids,
                            // alongside the database; each toggle updates both.
                            List favouriteList = AppUtils.getFavouriteList(favActivity);
                            // The first favourite starts a new list when none has been saved yet.
                            if (favouriteList == null) {
                                favouriteList = new ArrayList();
                            }
                            // Appended without checking for an existing entry; the database lookup
                            // above is the only guard against duplicates.
                            favouriteList.add(userId);
                            AppUtils.saveFavouriteList(favActivity, favouriteList);
                            ((DataObject) UserListAdapter.this.filteredData.get(position)).favourite = Boolean.valueOf(true);
                            UserListAdapter.this.favouriteChanged = Boolean.valueOf(true);
                            // The full notifyDataSetChanged that follows redraws every row,
                            // including this one with its filled icon.
                            UserListAdapter.this.notifyItemRangeChanged(position, UserListAdapter.this.filteredData.size());
                            UserListAdapter.this.notifyDataSetChanged();
                            Toast.makeText(UserListAdapter.this.activity, ((DataObject) UserListAdapter.this.filteredData.get(position)).username + " added to favourite", Toast.LENGTH_SHORT).show();
                            // nextInt(2) returns 0 or 1 with equal odds, so about half of new
                            // favourites show an interstitial.
                            Random random = new Random();
                            int i = random.nextInt(2);
                            if (i == 1) {
                                AdHelper.showInterstitial();
                            }
                            user.username = ((DataObject) UserListAdapter.this.filteredData.get(position)).username;
                            user.userId = ((DataObject) UserListAdapter.this.filteredData.get(position)).userId;
                            user.name = ((DataObject) UserListAdapter.this.filteredData.get(position)).name;
                            // The stored record carries the username, userId and name; it is what
                            // findByUsername finds on later binds.
                            anemone_AppDatabase.getInstance(UserListAdapter.this.activity).userDao().insert(user);
                            new StringBuilder("-----------------------user------").append(anemone_AppDatabase.getInstance(UserListAdapter.this.activity).userDao().insert(user));
                            return;
                        }
                        // Unfavourite branch, reached when the username is already in the
                        // database.
                        userViewHolder.favIcon.setImageResource(R.drawable.bookmark_unfill);
                        ((DataObject) UserListAdapter.this.filteredData.get(position)).favourite = Boolean.valueOf(false);
                        Activity favActivity = UserListAdapter.this.activity;
                        String userId = ((DataObject) UserListAdapter.this.filteredData.get(position)).userId;
                        List favouriteList = AppUtils.getFavouriteList(favActivity);
                        // List.remove(Object) drops only the first matching id.
                        favouriteList.remove(userId);
                        AppUtils.saveFavouriteList(favActivity, favouriteList);
                        Toast.makeText(UserListAdapter.this.activity, ((DataObject) UserListAdapter.this.filteredData.get(position)).username + " Removed to favourite", Toast.LENGTH_SHORT).show();
                        // Deletes by userId, while the lookup above matched by username, so both
                        // fields must identify the same user.
                        anemone_AppDatabase.getInstance(UserListAdapter.this.activity).userDao().deleteByUserId(UserListAdapter.this.filteredData.get(position).userId);
                        // In the favourites screen an unfavourited user leaves the list
                        if (UserListAdapter.this.removeOnUnfavourite.booleanValue()) {
                            // The user leaves the unfiltered list too, so clearing a filter does
                            // not bring them back; when both are one list, there is nothing left
                            // for the outer remove.
                            UserListAdapter.this.originalData.remove(UserListAdapter.this.filteredData.remove(position));
                            // Animates the row out; the full refresh after it rebinds the
                            // remaining rows so their captured positions shift down by one.
                            UserListAdapter.this.notifyItemRemoved(position);
                            UserListAdapter.this.notifyItemRangeChanged(position, UserListAdapter.this.filteredData.size());
                            UserListAdapter.this.notifyDataSetChanged();
                            return;
                        }
                    }
                });
        // The same URL is loaded twice: once into the avatar view, and once as a Bitmap that is
        // stored on the DataObject.
        Glide.with(this.activity.getApplicationContext()).load(this.filteredData.get(position).imageUrl).into(userViewHolder.profileImage);
        Glide.with(this.activity).load(this.filteredData.get(position).imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                UserListAdapter.this.bitmap = resource;
                // By the time the load finishes, the position captured at bind time may be past
                // the end of filteredData, for example after a filter shrinks it; the catch stops
                // that from crashing the callback.
                try {
                    ((DataObject) UserListAdapter.this.filteredData.get(position)).bitmap = UserListAdapter.this.bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the profile screen with the image URL under "image" and the username under "name".
        userViewHolder.profileImage.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        Intent intent = new Intent(UserListAdapter.this.activity, anemone_Profile_openActivity.class);
                        intent.putExtra("image", UserListAdapter.this.filteredData.get(position).imageUrl);
                        intent.putExtra("name", UserListAdapter.this.filteredData.get(position).username);
                        UserListAdapter.this.activity.startActivity(intent);
                    }
                });
    }
}
