/*
 * Lists status video files, one row per absolute path in videoPaths, each with a Glide thumbnail
 * and a more button that opens a popup menu. The button click stores the row's position in
 * selectedPosition. onMenuItemClick, registered as the popup's listener, reads that shared field
 * to play the file in a viewer activity, copy it to a folder on external storage, or share it
 * through a chooser. Because getCount and getItem read videoPaths directly, the adapter shows
 * whatever the list holds when the view is next refreshed.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess.MediaFileSaver;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowVideoWhtsappAct;
import com.DrasaVik.AllVideoDownloader.hidden.VideoStatusFragment;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public final class StatusVideoAdapter extends BaseAdapter implements
        PopupMenu.OnMenuItemClickListener {
    /**
     * One absolute file path per row; it starts empty here and is filled from outside, since the
     * field is public.
     */
    public ArrayList<String> videoPaths;
    private VideoStatusFragment fragment;
    /**
     * Row whose menu was opened last; every menu action reads its path through this index.
     */
    private int selectedPosition;
    private Context context;

    public StatusVideoAdapter(VideoStatusFragment videoStatusFragment, Context context) {
        this.videoPaths = new ArrayList();
        this.fragment = videoStatusFragment;
        this.context = context;
    }

    public final int getCount() {
        return this.videoPaths.size();
    }

    public final Object getItem(int position) {
        return this.videoPaths.get(position);
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row keeps its inflated layout; only the image and the click listener are
        // rebound for the new position.
        if (view == null) {
            view = this.fragment.getActivity()
                    .getLayoutInflater()
                    .inflate(R.layout.anemone_status_video, null);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.video_status);
        Glide.with(this.fragment.getActivity())
                .load(Uri.fromFile(new File((String) this.videoPaths.get(position))))
                .placeholder(R.drawable.download_status_image).into(imageView);

        final ImageView moreButton = (ImageView) view
                .findViewById(R.id.whtsapp_more_video);
        // A fresh listener is set on each bind and replaces the previous one, so the captured
        // position matches the row's current data.
        moreButton.setOnClickListener(new View.OnClickListener() {

            public final void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(
                        view.getContext(), R.style.MyPopupMenu), moreButton);
                popupMenu.inflate(R.menu.popup_whtsapp_status_video);
                popupMenu.setOnMenuItemClickListener(StatusVideoAdapter.this);
                popupMenu.show();
                // A menu item can only be picked after the popup is shown, so this index is
                // already set when onMenuItemClick runs.
                StatusVideoAdapter.this.selectedPosition = position;
            }
        });

        return view;
    }

    /**
     * Returning false in every branch reports the click as not consumed.
     */
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.popup_action_play) {
            Intent intent = new Intent(this.context, anemone_ShowVideoWhtsappAct.class);
            intent.putExtra("videoposition",
                    (String) this.videoPaths.get(this.selectedPosition));
            this.context.startActivity(intent);
        } else if (itemId == R.id.popup_action_save) {
            try {
                // The copy keeps the source file name inside a fixed folder on external storage,
                // e.g. /x/abc.mp4 becomes <storage root>/Video Downloader and Browser/abc.mp4.
                String destPath = String
                        .valueOf(new File(
                                Environment.getExternalStorageDirectory()
                                        .getAbsolutePath()
                                        + "/Video Downloader and Browser/"
                                        + new File((String) this.videoPaths
                                        .get(this.selectedPosition))
                                        .getName()));
                File file = new File((String) this.videoPaths
                        .get(this.selectedPosition));
                // Mode 0 is Context.MODE_PRIVATE; the second argument is the value returned when
                // the key is absent.
                String savedNames = this.context.getSharedPreferences(
                        "checkstatusvideo", 0).getString("statusvideo", "");
                // Saves are skipped if the file name is among the stored "statusvideo" names.
                if (savedNames != null) {
                    if (MediaFileSaver.isSavedName(savedNames, file.getName())) {
                        Toast.makeText(this.context, "Video Already Downloaded !!!", 0)
                                .show();
                        return false;
                    }
                    // An exception from the copy jumps to the catch below, so the success toast is
                    // skipped and the trace is only printed.
                    MediaFileSaver.copyAndScan(file, destPath, this.context);
                    Toast.makeText(this.context, "Video Download !!!", 0).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (itemId == R.id.popup_action_share) {
            // Sends the file URI with a video MIME type; the chooser title is shown while the user
            // picks a target.
            Intent share = new Intent("android.intent.action.SEND");
            share.setType("video/*");
            share.putExtra("android.intent.extra.STREAM", Uri
                    .fromFile(new File(
                            (String) this.videoPaths.get(this.selectedPosition))));
            this.context.startActivity(Intent.createChooser(share, "Share Video !!!"));
        }
        return false;
    }
}
