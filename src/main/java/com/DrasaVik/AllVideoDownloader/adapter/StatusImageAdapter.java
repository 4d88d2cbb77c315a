/*
 * Shows status image files, given as file paths in paths, as a grid of thumbnails. Each cell has a
 * more button that opens a popup menu and records the cell in selectedPosition. onMenuItemClick
 * then acts on that recorded path. View sets a preference flag and opens the image viewer. Save
 * copies the file into the "Video Downloader and Browser" folder unless its name is already among
 * the saved names. Share sends the file through a chooser. The fragment supplies the layout
 * inflater and the Glide context.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowImgWhtsappAct;
import com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess.MediaFileSaver;
import com.DrasaVik.AllVideoDownloader.hidden.ImageStatusFragment;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public final class StatusImageAdapter extends BaseAdapter implements PopupMenu.OnMenuItemClickListener {
    private final ImageStatusFragment fragment;
    /**
     * Public and filled by the caller. Changes need notifyDataSetChanged to show.
     */
    public ArrayList<String> paths = new ArrayList<>();
    /**
     * One field shared by all cells: the last popup opened decides which path the menu acts on.
     */
    private int selectedPosition;
    private Context context;

    public StatusImageAdapter(final ImageStatusFragment imageStatusFragment, Context context) {
        this.fragment = imageStatusFragment;
        this.context = context;
    }

    public final int getCount() {
        return this.paths.size();
    }

    public final Object getItem(int position) {
        return this.paths.get(position);
    }

    public final long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public final android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the image and click listener are rebound below on
        // every call.
        if (convertView == null) {
            convertView = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.anemone_status_img, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_status);
        Glide.with(this.fragment.getActivity()).load(Uri.fromFile(new File(this.paths.get(position)))).placeholder(R.drawable.download_status_image).into(imageView);
        ImageView moreButton = (ImageView) convertView.findViewById(R.id.whtsapp_more_img);
        moreButton.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(android.view.View view) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.MyPopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, moreButton);
                popup.inflate(R.menu.popup_whtsapp_status_img);
                popup.setOnMenuItemClickListener(StatusImageAdapter.this);
                popup.show();
                // Set after show, but menu clicks come from a later user tap, so the position is
                // set by then.
                StatusImageAdapter.this.selectedPosition = position;
            }
        });
        return convertView;
    }

    public final boolean onMenuItemClick(MenuItem menuItem) {
        String savedNames;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.popup_action_view) {
            // Committed before the viewer starts, as the tap on a grid item does.
            this.fragment.getActivity().getSharedPreferences("checkimage", Context.MODE_PRIVATE).edit().putBoolean("downloadmyimage", true).commit();
            Intent it = new Intent(this.context, anemone_ShowImgWhtsappAct.class);
            // The extra "imgposition" carries the file path, not an index.
            it.putExtra("imgposition", (String) this.paths.get(this.selectedPosition));
            this.context.startActivity(it);
        } else if (itemId == R.id.popup_action_save) {
            try {
                // Keeps the source file's name: a source ".../abc.jpg" becomes "<external
                // storage>/Video Downloader and Browser/abc.jpg".
                String destPath = String.valueOf(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Downloader and Browser/" + new File((String) this.paths.get(this.selectedPosition)).getName()));

                File sourceFile = new File((String) this.paths.get(this.selectedPosition));
                SharedPreferences preferences = this.context.getSharedPreferences( "checkstatusimage", Context.MODE_PRIVATE);
                // The saved names are read from the "statusimage" key in the "checkstatusimage"
                // preferences. With nothing stored, the default "" is used.
                savedNames = preferences.getString("statusimage", "");

                if(savedNames != null){
                    if (MediaFileSaver.isSavedName(savedNames, sourceFile.getName())) {
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(this.context, "Image Already Downloaded !!!", 0).show();
                    }else {
                        MediaFileSaver.copyAndScan(sourceFile, destPath, this.context);

                        Toast.makeText(this.context, "Image Download !!!", 0).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == R.id.popup_action_share) {
            Intent share = new Intent("android.intent.action.SEND");
            share.setType("image/*");
            share.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File((String) this.paths.get(this.selectedPosition))));
            this.context.startActivity(Intent.createChooser(share, "Share Image !!!"));
        }
        // Returns false for every item, including the ones handled above.
        return false;
    }
}
