/*
 * Binds a list of MediaItem entries into RecyclerView rows that show a Glide-loaded thumbnail, the
 * title and a formatted duration. Tapping a row opens anemone_ShowVideoWhtsappAct with the item's
 * path. The more button opens a popup menu, and the row's VideoViewHolder handles its clicks. The
 * adapter records the tapped row in selectedPosition so that the holder's menu handler can play,
 * rename, hide, delete or share that item. Rename and delete change the shared videos list or its
 * items in place, then notify the adapter and call refresh on the static hideManager fragment,
 * which also runs the hide task.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_PasscodeAct;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowVideoWhtsappAct;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;
import com.DrasaVik.AllVideoDownloader.hidden.VideoFragment;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public final class DownloadVideoAdapter extends RecyclerView.Adapter {
    /**
     * Static, so every adapter instance shares it. Each constructor call overwrites it, and the
     * rename, hide and delete handlers all use the latest value.
     */
    public static VideoFragment hideManager;
    /**
     * Index of the row whose popup menu was opened last. The more button's click writes it and
     * onMenuItemClick reads it, so menu actions apply to that row rather than to the holder's
     * current position.
     */
    int selectedPosition;
    Context context;
    /**
     * Kept in a field so the rename dialog's Cancel and OK listeners, which are created before the
     * dialog exists, can dismiss it.
     */
    AlertDialog renameDialog = null;
    /**
     * The list is used as passed in, so removals here also change the caller's list.
     */
    ArrayList<MediaItem> videos;

    /**
     * Also replaces the static hideManager with videoFragment, for every instance.
     */
    public DownloadVideoAdapter(Context context, ArrayList<MediaItem> videos, VideoFragment videoFragment) {
        this.videos = videos;
        this.context = context;
        hideManager = videoFragment;
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.anemone_download_video_item, viewGroup, false));
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
        if (this.videos != null) {
            // The thumbnail field is a file path. The placeholder shows until Glide loads the
            // image, or stays if loading fails.
            Glide.with(context).load(Uri.fromFile(new File(videos.get(i).thumbnail)))
                    .placeholder(R.drawable.download_img_icon).into(videoViewHolder.thumb);
            videoViewHolder.title.setText(videos.get(i).title);

            // Duration is stored in milliseconds; show h:mm:ss or mm:ss
            long durationMs = Long.parseLong(videos.get(i).duration);
            String durationText;
            // Only durations above zero and below one day (86,400,000 ms) are formatted; zero,
            // negative or longer values show 00:00. For example, 3,725,000 ms is 3725 s, which is
            // 1 hour, 2 minutes and 5 seconds, shown as 1:02:05. 65,000 ms has no hours and shows
            // as 01:05.
            if (durationMs > 0L && durationMs < 86400000L) {
                long totalSeconds = durationMs / 1000L;
                int seconds = (int) (totalSeconds % 60L);
                int minutes = (int) (totalSeconds / 60L % 60L);
                int hours = (int) (totalSeconds / 3600L);
                StringBuilder builder = new StringBuilder();
                // A new Formatter per bind writes into its own builder, so text from earlier rows
                // never carries over.
                Formatter formatter = new Formatter(builder, Locale.getDefault());
                durationText = hours > 0
                        ? formatter.format("%d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                        Integer.valueOf(seconds)).toString()
                        : formatter.format("%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds)).toString();
            } else {
                durationText = "00:00";
            }
            videoViewHolder.duration.setText(durationText);

            // The listener captures the bind-time index i and opens whatever item sits at i when
            // clicked.
            videoViewHolder.container.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {

                    Intent intent = new Intent(context, anemone_ShowVideoWhtsappAct.class);
                    intent.putExtra("videoposition", videos.get(i).path);
                    context.startActivity(intent);
                }
            });
            videoViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The menu is anchored to popupAnchor rather than to the tapped button, and
                    // the theme wrapper applies the popup style.
                    PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(view.getContext(), R.style.MyPopupMenu), videoViewHolder.popupAnchor);
                    popupMenu.inflate(R.menu.popup_download_videos);
                    popupMenu.setOnMenuItemClickListener(videoViewHolder);
                    popupMenu.show();
                    // Set right after show. The menu then waits for the user, so onMenuItemClick
                    // sees this index.
                    DownloadVideoAdapter.this.selectedPosition = i;
                }
            });
        }
    }

    /**
     * Holds one row's views and acts as the listener for every popup menu it shows. Every action
     * finds its item in videos by the adapter's selectedPosition.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        ImageView moreButton;
        TextView duration;
        View popupAnchor;
        RelativeLayout container;
        ImageView thumb;
        TextView title;


        public VideoViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.thumb_download);
            this.title = (TextView) view.findViewById(R.id.txtTitle_download);
            this.duration = (TextView) view.findViewById(R.id.txtDuration_download);
            this.container = (RelativeLayout) view.findViewById(R.id.relative111);
            this.popupAnchor = view.findViewById(R.id.view_popup_anchor);
            this.moreButton = (ImageView) view.findViewById(R.id.item_more);
        }

        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            // Each branch matches one menu id, and the method returns false whichever branch runs.
            int itemId = menuItem.getItemId();
            if (itemId == R.id.popup_video_play) {
                Intent intent = new Intent(context, anemone_ShowVideoWhtsappAct.class);
                intent.putExtra("videoposition", videos.get(selectedPosition).path);
                context.startActivity(intent);
            } else if (itemId == R.id.popup_video_rename) {
                final DownloadVideoAdapter videoAdapter = DownloadVideoAdapter.this;
                final MediaItem video = videos.get(selectedPosition);

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(videoAdapter.context);
                LayoutInflater inflater = (LayoutInflater) videoAdapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.anemone_custom_rename_dialog, null);

                final EditText text = (EditText) view.findViewById(R.id.rename_edit);
                Button button = (Button) view.findViewById(R.id.rename_cancel);
                Button oKButton = (Button) view.findViewById(R.id.rename_ok);

                // The base name is the title before its last dot. For example, "clip.mp4" gives
                // "clip", and the suffix ".mp4" is kept on rename.
                final String baseName = video.title.substring(0, video.title.lastIndexOf('.'));
                text.setText(baseName);
                // Moves the cursor to the end of the prefilled name.
                text.setSelection(text.getText().length());

                button.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        videoAdapter.renameDialog.dismiss();
                    }
                });
                oKButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        Boolean bool=Boolean.FALSE;
                        String newName = text.getText().toString().trim();
                        // Rebuilds the parent folder by joining every path segment except the last
                        // with "/". For example, "/storage/v/clip.mp4" splits into "", "storage",
                        // "v" and "clip.mp4", giving "/storage/v/".
                        String[] split = video.path.split("/");
                        String tempPath = "";
                        int i = 0;
                        while (i < split.length && i != split.length - 1) {
                            tempPath += split[i] + "/";
                            i++;
                        }
                        // The source file is rebuilt from that folder plus the title, not taken
                        // directly from video.path.
                        final File file = new File(tempPath, video.title);
                        file.setWritable(true);
                        // Only the base name before the last dot is swapped; the extension stays.
                        File file2 = new File(tempPath, newName + video.title.substring(baseName.length()));
                        // The checks run in order. Empty input is rejected, an unchanged name just
                        // closes the dialog, and an existing target name is rejected. Only then is
                        // the rename tried, and if it fails "Invalid format" is shown.
                        if (newName.isEmpty()) {
                            text.setError("Invalid input");
                        } else if (newName.equals(baseName)) {
                            bool=Boolean.TRUE;
                        } else if (file2.exists()) {
                            text.setError("File name already exists");
                        } else if (file.renameTo(file2)) {
                            bool=Boolean.TRUE;
                            // Updates the item in place so the row shows the new title and later
                            // menu actions use the new path.
                            video.title = file2.getName();
                            video.path = file2.getPath();
                            // Asks the media scanner to rescan both the old and the new file, so
                            // the old entry goes away and the new one appears.
                            DownloadVideoAdapter.this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                            DownloadVideoAdapter.this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file2)));
                            try {
                                videoAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideManager.refresh();
                        } else {
                            text.setError("Invalid format");
                        }
                        // The dialog closes only after a successful rename or an unchanged name;
                        // any error leaves it open for another try.
                        if (bool) {
                            videoAdapter.renameDialog.dismiss();
                        }
                    }
                });
                builder.setView(view);
                builder.setCancelable(true);
                // Stored in the field before show so the button listeners above can dismiss it.
                videoAdapter.renameDialog = builder.create();

                videoAdapter.renameDialog.show();
            } else if (itemId == R.id.popup_videos_hide) {
                // Hiding needs the "isLogin" flag in the "checkbox" preferences. Without it the
                // user is sent to anemone_PasscodeAct instead.
                SharedPreferences sharedPreferencesforlogin = context.getSharedPreferences("checkbox", 0);
                Boolean isLogin = Boolean.valueOf(sharedPreferencesforlogin.getBoolean("isLogin", false));

                if (isLogin.booleanValue()) {
                    // Wraps the selected item in a one-element list for HideVideosTask, so the
                    // size check below always passes.
                    ArrayList<MediaItem> arrayList = new ArrayList<MediaItem>();
                    arrayList.add(videos.get(selectedPosition));
                    VideoFragment videoFragment = hideManager;
                    if (arrayList.size() > 0) {
                        videoFragment.new HideVideosTask(arrayList).execute((Void[]) null);
                    }
                    Toast.makeText(context, "Successfully Hide Video", 1).show();
                    AdHelper.showInterstitial();
                }

                if (!isLogin.booleanValue()) {
                    Intent intent2 = new Intent(context, anemone_PasscodeAct.class);
                    // Started through the fragment rather than through the adapter's context.
                    hideManager.startActivity(intent2);
                    Toast.makeText(context, "Please Set Pin Lock & Security Question", 1).show();
                }

            } else if (itemId == R.id.popup_video_delete) {
                final DownloadVideoAdapter videoAdapter = DownloadVideoAdapter.this;
                final MediaItem video = videos.get(selectedPosition);
                // The item and its index are captured when the dialog is built, so the Yes handler
                // acts on the row chosen at that moment.
                final int position = selectedPosition;
                AlertDialog deleteDialog = new AlertDialog.Builder(videoAdapter.context).create();
                deleteDialog.setTitle("Delete Video");
                deleteDialog.setMessage("Are You Sure Want To Delete Video?");
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
                deleteDialog.setButton(-1, "Yes", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        File file = new File(video.path);
                        // The MediaStore cleanup and list update run only if the file existed and
                        // was deleted. Otherwise a failure toast shows and the list is left
                        // unchanged.
                        if (file.exists() && file.delete()) {
                            ContentResolver contentResolver = videoAdapter.context.getContentResolver();
                            String canonicalPath;
                            try {
                                // The canonical path resolves symbolic links. If it cannot be
                                // computed, the absolute path is used instead.
                                canonicalPath = file.getCanonicalPath();
                            } catch (IOException e) {
                                canonicalPath = file.getAbsolutePath();
                            }
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            // Deletes the MediaStore row whose _data column matches the canonical
                            // path. If no row matched and the absolute path differs, it retries
                            // with the absolute path, covering entries indexed under either form.
                            if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
                                String absolutePath = file.getAbsolutePath();
                                if (!absolutePath.equals(canonicalPath)) {
                                    contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
                                }
                            }
                            // Removes the entry at the position captured when the dialog was
                            // created.
                            videoAdapter.videos.remove(position);
                            try {
                                videoAdapter.notifyDataSetChanged();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            hideManager.refresh();
                            Toast.makeText(videoAdapter.context, "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
                            AdHelper.showInterstitial();
                            // Has the media scanner process the path that is now gone. The
                            // completion callback does nothing.
                            MediaScannerConnection.scanFile(videoAdapter.context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public final void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        } else {
                            Toast.makeText(videoAdapter.context, "Video Does Not Delete...", Toast.LENGTH_SHORT).show();
                        }

                        dialogInterface.dismiss();
                    }
                });
                deleteDialog.setButton(-2, "No", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                deleteDialog.show();

            } else if (itemId == R.id.popup_video_share) {
                // Shares a file Uri of the selected item through a chooser, using a video MIME
                // type.
                Intent intent3 = new Intent("android.intent.action.SEND");
                intent3.setType("video/*");
                intent3.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videos.get(selectedPosition).path)));
                context.startActivity(Intent.createChooser(intent3, "Share Video !!!"));
            }
            // Returning false reports the menu click as not consumed.
            return false;
        }

    }


}
