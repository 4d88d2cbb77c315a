/*
 * Shows a grid of media thumbnails that supports multi-selection. A long press switches on the
 * static selectionMode, which is shared by every instance, and toggles the pressed position in
 * selectedPositions. While selection mode is on, a tap toggles instead of opening. Every toggle
 * passes the item list, the position and the item's isFolder flag to selectionListener. Outside
 * selection mode, a tap opens the viewer activity for the item's file path. Selection mode ends as
 * soon as the last position is deselected.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowVideoWhtsappAct;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HideVideoCallback;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public final class HidePhotoAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Holds only positions that are selected, because deselecting deletes the key rather than
     * storing false.
     */
    public SparseBooleanArray selectedPositions;
    /**
     * Static, so it persists across adapter instances and screens until a toggle clears it.
     */
    public static boolean selectionMode;
    protected int imageSize;
    protected ArrayList<MediaItem> items;
    /**
     * Must be set before the first toggle. If it is unset, accept throws inside the try and the
     * exception is only printed.
     */
    public HideVideoCallback<ArrayList<MediaItem>, Integer, Boolean, View> selectionListener;

    public HidePhotoAdapter(Context context, ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;
        this.selectedPositions = new SparseBooleanArray();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * imageSize starts at 0, so thumbnails get zero width and height until this is called.
     */
    public final void setImageSize(int size) {
        this.imageSize = size;
    }

    public final android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
        final com.DrasaVik.AllVideoDownloader.adapter.HidePhotoAdapter.ViewHolder viewHolder;
        // A new row is inflated only when none is recycled; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.anemone_hide_photo_grid_row, null);
            viewHolder = new com.DrasaVik.AllVideoDownloader.adapter.HidePhotoAdapter.ViewHolder();
            viewHolder.thumbnail = convertView.findViewById(R.id.hide_photo_row_image);
            viewHolder.alphaLayout = convertView.findViewById(R.id.view_alpha);
            viewHolder.albumLayout = convertView.findViewById(R.id.albumViewLayout);
            viewHolder.nameView = convertView.findViewById(R.id.text_view_album_name);
            viewHolder.sizeView = convertView.findViewById(R.id.text_view_album_size);
            viewHolder.moreButton = convertView.findViewById(R.id.btnMoreDetails);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Sizes are reapplied on each bind, because a recycled row may carry an older size.
        viewHolder.thumbnail.getLayoutParams().width = this.imageSize;
        viewHolder.thumbnail.getLayoutParams().height = this.imageSize;
        viewHolder.alphaLayout.getLayoutParams().width = this.imageSize;
        viewHolder.alphaLayout.getLayoutParams().height = this.imageSize;
        // The overlay follows each MediaItem's own selected flag, not selectedPositions.
        if (((MediaItem) this.items.get(position)).selected) {
            viewHolder.alphaLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.alphaLayout.setVisibility(View.GONE);
        }
        // Loads the file at the item's path, scaled to 200x200 and center-cropped, with white
        // shown until it is ready.
        Glide.with(this.context).load(Uri.fromFile(new File(((MediaItem) this.items.get(position)).path))).placeholder((int) R.color.white).override(200, 200).centerCrop().crossFade().into(viewHolder.thumbnail);
        if (((MediaItem) this.items.get(position)).isFolder) {
            viewHolder.albumLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.albumLayout.setVisibility(View.GONE);
        }
        viewHolder.thumbnail.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View v) {
                if (HidePhotoAdapter.selectionMode) {
                    // SparseBooleanArray.get returns false for absent keys, so the first tap
                    // selects and the second deletes.
                    if (!HidePhotoAdapter.this.selectedPositions.get(position)) {
                        HidePhotoAdapter.this.selectedPositions.put(position, true);
                    } else {
                        HidePhotoAdapter.this.selectedPositions.delete(position);
                    }
                    HidePhotoAdapter.this.notifyDataSetChanged();
                    if (!HidePhotoAdapter.selectionMode) {
                        HidePhotoAdapter.selectionMode = true;
                    }
                    // Removing the last selection ends selection mode, so the next tap opens the
                    // viewer again.
                    if (HidePhotoAdapter.this.selectedPositions.size() <= 0) {
                        HidePhotoAdapter.selectionMode = false;
                    }
                    try {
                        // The listener gets the whole list, the position and the item's
                        // isFolder flag as the Boolean.
                        if (((MediaItem) HidePhotoAdapter.this.items.get(position)).isFolder) {
                            HidePhotoAdapter.this.selectionListener.accept(HidePhotoAdapter.this.items, position, Boolean.valueOf(true));
                        } else {
                            HidePhotoAdapter.this.selectionListener.accept(HidePhotoAdapter.this.items, position, Boolean.valueOf(false));
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Outside selection mode, the extra "videoposition" carries the file path, not an
                // index.
                Intent intent = new Intent(HidePhotoAdapter.this.context, anemone_ShowVideoWhtsappAct.class);
                intent.putExtra("videoposition", ((MediaItem) HidePhotoAdapter.this.items.get(position)).path);
                HidePhotoAdapter.this.context.startActivity(intent);
            }
        });
        viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View v) {
                // A long press always enters selection mode, even on an item that is already
                // selected.
                HidePhotoAdapter.selectionMode = true;
                if (!HidePhotoAdapter.selectionMode) {
                    HidePhotoAdapter.selectionMode = true;
                }
                // A long press on a selected item deselects it, which can end selection mode right
                // away.
                if (HidePhotoAdapter.this.selectedPositions.get(position)) {
                    HidePhotoAdapter.this.selectedPositions.delete(position);
                } else {
                    HidePhotoAdapter.this.selectedPositions.put(position, true);
                }
                HidePhotoAdapter.this.notifyDataSetChanged();
                if (HidePhotoAdapter.this.selectedPositions.size() <= 0) {
                    HidePhotoAdapter.selectionMode = false;
                }
                try {
                    if (((MediaItem) HidePhotoAdapter.this.items.get(position)).isFolder) {
                        HidePhotoAdapter.this.selectionListener.accept(HidePhotoAdapter.this.items, position, Boolean.valueOf(true));
                    } else {
                        HidePhotoAdapter.this.selectionListener.accept(HidePhotoAdapter.this.items, position, Boolean.valueOf(false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Consumes the long press, so no click follows to toggle the same item back.
                return true;
            }
        });
        viewHolder.moreButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View v) {
                // The more button does not notify the listener
            }
        });
        return convertView;
    }

    /**
     * Cached in each row's tag so findViewById runs only when the row is first inflated.
     */
    static final class ViewHolder {
        public TextView nameView;
        public RelativeLayout alphaLayout;
        public RelativeLayout albumLayout;
        ImageView moreButton;
        public ImageView thumbnail;
        public TextView sizeView;

        ViewHolder() {
        }
    }
}
