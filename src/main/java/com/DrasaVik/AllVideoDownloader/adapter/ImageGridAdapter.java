/*
 * Backs a grid of MediaItem entries, loading each image from its path with Glide into square cells
 * sized by setGridSize. A cell's overlay shows when the item's selected flag is set, and its album
 * label shows when the item is a folder. A long press turns on the static selection mode and
 * toggles the cell's index in selectedItems. While that mode is on, taps toggle too, and both
 * gestures report the list, the position and the folder flag to callback. Outside selection mode,
 * a tap clears a preference flag and opens anemone_ShowImgWhtsappAct with the item's path.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HideVideoCallback;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowImgWhtsappAct;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public final class ImageGridAdapter extends BaseAdapter {
    /**
     * Static, so all instances share it. A long press sets it, and it is cleared when
     * selectedItems becomes empty.
     */
    public static boolean inSelectionMode;
    /**
     * Receives the list, the index and whether the item is a folder. Any exception from the call
     * is caught and printed, including the one thrown when callback is still null.
     */
    public HideVideoCallback<ArrayList<MediaItem>, Integer, Boolean, View> callback;
    protected Context context;
    /**
     * Pixel width and height given to each cell's image and overlay. It stays 0 until setGridSize
     * is called.
     */
    protected int gridSize;
    protected ArrayList<MediaItem> videos;


    /**
     * Keys are grid positions. A present key means selected, and deselecting deletes the key, so
     * size() counts only selected cells.
     */
    public SparseBooleanArray selectedItems;


    public ImageGridAdapter(Context context, ArrayList<MediaItem> downloadImageList) {
        this.videos = downloadImageList;
        this.context = context;

        selectedItems = new SparseBooleanArray();
    }

    @Override
    public final int getCount() {
        return this.videos.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.videos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return (long) position;
    }

    public final void setGridSize(int i) {
        this.gridSize = i;
    }

    @Override
    public final View getView(final int position, View row, ViewGroup parent) {
        GridViewHolder holder;

        // Inflates and caches the views only for new rows; recycled rows reuse the holder stored
        // in their tag.
        if (row == null) {
            row = LayoutInflater.from(this.context).inflate(R.layout.anemone_hide_photo_grid_row, null);
            holder = new GridViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.hide_photo_row_image);
            holder.alphaView = (RelativeLayout) row.findViewById(R.id.view_alpha);
            holder.albumLayout = (RelativeLayout) row.findViewById(R.id.albumViewLayout);
            holder.albumName = (TextView) row.findViewById(R.id.text_view_album_name);
            holder.albumSize = (TextView) row.findViewById(R.id.text_view_album_size);
            holder.moreDetails = (ImageView) row.findViewById(R.id.btnMoreDetails);
            row.setTag(holder);
        } else {
            holder = (GridViewHolder) row.getTag();
        }
        // Sizes are set on every bind, so a changed gridSize takes effect as rows are rebound.
        holder.image.getLayoutParams().width = this.gridSize;
        holder.image.getLayoutParams().height = this.gridSize;
        holder.alphaView.getLayoutParams().width = this.gridSize;
        holder.alphaView.getLayoutParams().height = this.gridSize;

        // The overlay follows the item's selected flag, while the album layout follows its
        // folder flag; neither reads selectedItems.
        if (this.videos.get(position).selected) {
            holder.alphaView.setVisibility(View.VISIBLE);
        } else {
            holder.alphaView.setVisibility(View.GONE);
        }
        // Decodes at 200x200 and center-crops into the cell; white shows until the image loads.
        Glide.with(this.context).load(Uri.fromFile(new File((this.videos.get(position)).path)))
                .placeholder(R.color.white).override(200, 200).centerCrop().crossFade().into(holder.image);

        if (this.videos.get(position).isFolder) {
            holder.albumLayout.setVisibility(View.VISIBLE);
        } else {
            holder.albumLayout.setVisibility(View.GONE);
        }
        // Listeners are replaced on each bind and capture this bind's position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (inSelectionMode) {
                    // Toggles this cell: an absent key is added as true, and a present one is
                    // deleted.
                    if (!selectedItems.get(position)) {
                        selectedItems.put(position, true);
                    } else {
                        selectedItems.delete(position);
                    }
                    notifyDataSetChanged();

                    // Inside this branch inSelectionMode is already true, so only the empty check
                    // below can change it.
                    if (!inSelectionMode) {
                        inSelectionMode = true;
                    }

                    // Deselecting the last cell leaves selectedItems empty and ends selection
                    // mode, so the next tap opens the viewer again.
                    if (selectedItems.size() <= 0) {
                        inSelectionMode = false;
                    }

                    try {
                        if (videos.get(position).isFolder) {
                            callback.accept(videos, position, Boolean.TRUE);
                        } else {
                            callback.accept(videos, position, Boolean.FALSE);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    // Before the viewer opens, "downloadmyimage" in the "checkimage" preferences
                    // is set false. commit writes it synchronously, so it is stored before the
                    // activity starts.
                    String str = ImageGridAdapter.this.videos.get(position).path;
                    ImageGridAdapter imageGridAdapter = ImageGridAdapter.this;
                    SharedPreferences sharedPreferencesForCheckImagePath = imageGridAdapter.context.getSharedPreferences("checkimage", 0);
                    SharedPreferences.Editor editForCheckImagePath = sharedPreferencesForCheckImagePath.edit();
                    editForCheckImagePath.putBoolean("downloadmyimage", false);
                    editForCheckImagePath.commit();
                    Intent intent = new Intent(ImageGridAdapter.this.context, anemone_ShowImgWhtsappAct.class);
                    intent.putExtra("imgposition", str);
                    ImageGridAdapter.this.context.startActivity(intent);
                }
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                // A long press always starts selection mode and then toggles like a tap.
                // Long-pressing the only selected cell therefore deselects it and ends the mode
                // again.
                inSelectionMode = true;


                if (!selectedItems.get(position)) {
                    selectedItems.put(position, true);
                } else {
                    selectedItems.delete(position);
                }
                notifyDataSetChanged();

                if (!inSelectionMode) {
                    inSelectionMode = true;
                }

                if (selectedItems.size() <= 0) {
                    inSelectionMode = false;
                }

                try {
                    if (videos.get(position).isFolder) {
                        callback.accept(videos, position, Boolean.TRUE);
                    } else {
                        callback.accept(videos, position, Boolean.FALSE);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Consumes the long press, so no click follows to toggle the same item back.
                return true;
            }
        });
        holder.moreDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The details button has no action.
            }
        });
        return row;
    }

    /**
     * Caches a row's child views in the row's tag so getView can skip findViewById on recycled
     * rows.
     */
    static final class GridViewHolder {
        public RelativeLayout albumLayout;
        ImageView moreDetails;
        public ImageView image;
        public TextView albumSize;
        public RelativeLayout alphaView;
        public TextView albumName;
    }
}
