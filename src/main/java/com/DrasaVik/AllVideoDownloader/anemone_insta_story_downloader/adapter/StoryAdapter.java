/*
 * Feeds a list of story media URLs to a view. Each cell loads its URL into an image with Glide and
 * shows a video marker unless the URL ends in ".jpg". Tapping a cell opens anemone_Slider_layout
 * with the user name, the whole URL list and the tapped index. The constructor stores the list
 * both on the instance and in the static arrayList, and the tap handler reads the static copy, so
 * the adapter built last decides which list every opened slider receives.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_All_StoryViewAct;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Slider_layout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class StoryAdapter extends BaseAdapter {
    public Activity activity;
    private List<String> imageUrls;
    public String userName;
    /**
     * Static, so every instance shares it; each constructor call overwrites it, and it is what
     * each cell's tap handler sends as the "array" extra.
     */
    public static ArrayList arrayList = new ArrayList();
    public StoryAdapter(anemone_All_StoryViewAct activity, ArrayList<String> arImageUrls, String user_name) {
        this.activity = activity;
        this.imageUrls = arImageUrls;
        arrayList = arImageUrls;
        this.userName = user_name;
    }
    /**
     * Fields rather than locals, reassigned on every getView call, so they only refer to the views
     * of the cell bound most recently.
     */
    ImageView img_videos, img_story;
    public final int getCount() {
        return imageUrls.size();
    }

    public final Object getItem(int position) {
        // Returns the boxed position rather than the URL; a caller that needs the URL must index
        // the list itself.
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View view, ViewGroup parent) {
        View image;
        // A recycled view is reused as it is, but its image, click listener and marker visibility
        // are all set again below, so nothing from its previous position carries over.
        if (view == null) {
            image = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_all__story_view_adapter, parent, false);
        } else {
            image = view;
        }
        img_story = (ImageView) image.findViewById(R.id.img_story);
        img_videos = image.findViewById(R.id.img_video);
        Glide.with(activity.getApplicationContext()).load(imageUrls.get(position)).into(img_story);
        img_story.setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        Intent intent = new Intent(activity.getApplicationContext(), anemone_Slider_layout.class);
                        intent.putExtra("uname", userName);
                        intent.putStringArrayListExtra("array", arrayList);
                        intent.putExtra("pos", position);
                        activity.startActivity(intent);
                    }
                });
        // Only an exact ".jpg" suffix hides the marker, so a URL ending in ".jpeg" or ".JPG" is
        // shown as a video.
        if (imageUrls.get(position).endsWith(".jpg")) {
            img_videos.setVisibility(View.GONE);
        } else {
            img_videos.setVisibility(View.VISIBLE);
        }
        return image;
    }
}
