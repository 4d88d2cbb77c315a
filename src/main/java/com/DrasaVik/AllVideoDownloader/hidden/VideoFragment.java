/*
 * Lists, newest by date taken first, the videos the media store has under a path containing "Video
 * Downloader and Browser", with durations, in a vertical RecyclerView. Each build of the views
 * clears the list, may start a background copy of WhatsApp status videos, and then queries the
 * media store on the main thread. HideVideosTask copies chosen videos into a hidden gallery
 * folder, deletes the copied sources, appends their old paths to the HiddenVideoStore list
 * "oldPath" and reloads. The scan task reaches preferences through the static activity field set
 * in onCreateView.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.DownloadVideoAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HiddenVideoStore;
import com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess.MediaFileSaver;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

public final class VideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These fields are separate from ImageFragment's fields of the same names. The static
     * StatusVideoScanTask reads activity and overwrites prefs for each file.
     */
    public static SharedPreferences prefs;
    public static FragmentActivity activity;
    ArrayList<MediaItem> videos;
    RecyclerView recyclerView;
    DownloadVideoAdapter adapter;
    StatusVideoScanTask statusTask;
    View rootView;
    private SwipeRefreshLayout refreshLayout;
    private HiddenVideoStore hideStore;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.anemone_download_video, viewGroup, false);
        this.rootView = inflate;
        activity = getActivity();
        this.hideStore = new HiddenVideoStore(getContext());
        // mkdirs creates the download folder and its parents, and does nothing if it already
        // exists.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser/").mkdirs();
        setupViews(inflate);
        return this.rootView;
    }

    private void setupViews(View view) {
        this.videos = new ArrayList<>();
        // "autodownload" defaults to true when it has never been set.
        if (getActivity().getSharedPreferences("PROJECT_NAME", 0).getBoolean("autodownload", true)) {
            StatusVideoScanTask statusVideoScanTask = new StatusVideoScanTask(this, getContext());
            this.statusTask = statusVideoScanTask;
            // loadVideos runs right away without waiting for this task, so videos it copies appear
            // only on a later reload.
            statusVideoScanTask.execute(new Void[0]);
        }
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rAll_download_video);
        // A new LinearLayoutManager is set on every rebuild.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sLayout_download_video);
        this.refreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this);
        loadVideos();
    }

    private void loadVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // This uses the same path filter and order as the image grid, plus the duration column.
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{"_data", "bucket_display_name", "_id", "_display_name", "duration", "_data"}, "_data like?", new String[]{"%Video Downloader and Browser%"}, "datetaken DESC");
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("bucket_display_name");
        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("_id");
        // The title column index is stored as a string and parsed back to an int on each row.
        String valueOf = String.valueOf(cursor.getColumnIndexOrThrow("_display_name"));
        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("duration");
        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("_data");
        while (cursor.moveToNext()) {
            String string = cursor.getString(columnIndexOrThrow);
            new StringBuilder("---Folder---").append(cursor.getString(columnIndexOrThrow2));
            new StringBuilder("---column_id---").append(cursor.getString(columnIndexOrThrow3));
            new StringBuilder("---column_title---").append(cursor.getString(Integer.parseInt(valueOf)));
            new StringBuilder("---column_duraion---").append(cursor.getString(columnIndexOrThrow4));
            new StringBuilder("---thum---").append(cursor.getString(columnIndexOrThrow5));
            MediaItem mediaItem = new MediaItem();
            mediaItem.selected = false;
            mediaItem.path = string;
            mediaItem.thumbnail = cursor.getString(columnIndexOrThrow5);
            mediaItem.title = cursor.getString(Integer.parseInt(valueOf));
            // Duration is kept as the cursor's string form of the column.
            mediaItem.duration = cursor.getString(columnIndexOrThrow4);
            mediaItem.folder = new File(string).getParent();
            this.videos.add(mediaItem);
            new StringBuilder("---LIST---").append(this.videos.size());
            // A new adapter is set on each row. With no rows, the previous adapter stays, or null
            // on the first load.
            DownloadVideoAdapter downloadVideoAdapter = new DownloadVideoAdapter(getContext(), this.videos, this);
            this.adapter = downloadVideoAdapter;
            this.recyclerView.setAdapter(downloadVideoAdapter);
            this.adapter.notifyDataSetChanged();
        }
        cursor.close();
    }

    @Override
    public final void onRefresh() {
        // The spinner is cleared before the synchronous reload, and refresh clears it again
        // afterwards.
        this.refreshLayout.setRefreshing(false);
        refresh();
    }

    /**
     * onRefresh and HideVideosTask call this. Unlike the image grid, there is no reload on resume.
     */
    public final void refresh() {
        setupViews(this.rootView);
        this.refreshLayout.setRefreshing(false);
    }

    // Copies WhatsApp status videos (newest first) into the download folder.
    public static final class StatusVideoScanTask extends AsyncTask<Void, String, Void> {
        File statusDir;
        VideoFragment fragment;
        Context context;

        StatusVideoScanTask(VideoFragment videoFragment, Context context) {
            this.fragment = videoFragment;
            this.context = context;
        }

        @Override
        protected final void onPreExecute() {
            this.statusDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return scanStatuses();
        }

        private Void scanStatuses() {
            // A missing status folder gives null here. The sort and loop both throw, the catches
            // absorb them, and nothing is copied.
            File[] listFiles = this.statusDir.listFiles();
            try {
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public final int compare(File file, File file2) {
                        // Sorts newest first. For example, files modified at 9 and 5 are visited 9
                        // then 5.
                        if (file.lastModified() > file2.lastModified()) {
                            return -1;
                        }
                        if (file.lastModified() < file2.lastModified()) {
                            return 1;
                        }
                        return 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                for (File file : listFiles) {
                    // Only names ending exactly in ".mp4" are handled, because the test is
                    // case-sensitive.
                    if (file.getName().endsWith(".mp4")) {
                        try {
                            String folder = file.getName();
                            // The target is the download folder plus the status file's name, so
                            // re-scanning the same status yields the same target.
                            String obj = String.valueOf(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Downloader and Browser/" + folder));
                            File file2 = new File(file.getAbsolutePath());
                            VideoFragment.prefs = VideoFragment.activity.getSharedPreferences("checkstatusvideo", 0);
                            String string = VideoFragment.prefs.getString("statusvideo", "");
                            // This is a substring test, so "a.mp4" is treated as present in
                            // "@#@#ba.mp4".
                            if (!string.contains(file.getName())) {
                                string = string + "@#@#" + file.getName();
                            }
                            // The value is committed for each file, even when unchanged, before
                            // the copy runs.
                            VideoFragment.prefs.edit().putString("statusvideo", string).commit();
                            MediaFileSaver.copyAndScan(file2, obj, this.context);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // The scan stops between files once cancelled.
                    if (isCancelled()) {
                        return null;
                    }
                }
                return null;
            } catch (Exception e3) {
                e3.printStackTrace();
                return null;
            }
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The dialog is created from getActivity() when the task is constructed, which requires the
     * fragment to be attached.
     */
    public final class HideVideosTask extends AsyncTask<Void, Void, Void> {
        ArrayList<MediaItem> items = new ArrayList<>();
        ProgressDialog progressDialog = new ProgressDialog(VideoFragment.this.getActivity());

        public HideVideosTask(ArrayList<MediaItem> arrayList) {
            this.items = arrayList;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Hidden Videos Loading...");
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            this.progressDialog.setProgressStyle(0);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        }

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return hideVideos();
        }

        // Copies the items into the hidden gallery folder, then deletes the originals and their media store entries.
        private Void hideVideos() {
            ArrayList notCopied = new ArrayList();
            // Paths from this run are appended to the stored list, so entries from earlier hides
            // are kept.
            ArrayList<String> oldPaths = VideoFragment.this.hideStore.getList("oldPath");
            new File(Environment.getExternalStorageDirectory() + File.separator + ".MyGallery/video/").mkdirs();
            for (int i = 0; i < this.items.size(); i++) {
                File file = new File(this.items.get(i).path);
                StringBuilder sb = new StringBuilder();
                sb.append(Environment.getExternalStorageDirectory());
                sb.append(File.separator);
                sb.append(".MyGallery");
                sb.append("/video/");
                sb.append(file.getName());
                // The target is ".MyGallery/video/" plus the file name only, which unhiding
                // matches against the recorded old paths, so a source whose name is already hidden
                // stays in place.
                File file2 = new File(sb.toString());
                try {
                    if (file2.exists()) throw new FileExistsException(file2);
                    FileUtils.copyFile(file, file2);
                    // The old path is recorded only once the copy is made.
                    oldPaths.add(this.items.get(i).path);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A source that was not copied is kept, and a part copy is dropped.
                    if (!(e instanceof FileExistsException)) file2.delete();
                    notCopied.add(this.items.get(i));
                }
                // Sources are deleted only after every copy has been tried. An empty item list
                // skips this and leaves the store unwritten.
                if (this.items.size() - 1 == i) {
                    for (int j = 0; j < this.items.size(); j++) {
                        // Example: if A copies and B's name is already hidden, only A is deleted
                        // and unlisted, and only A's path joins oldPaths.
                        if (notCopied.contains(this.items.get(j))) continue;
                        File original = new File(this.items.get(j).path);
                        VideoFragment.this.videos.remove(this.items.get(j));
                        original.delete();
                        try {
                            // Matching the row by path keeps the video out of the next media store
                            // query.
                            VideoFragment.this.getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{original.getPath()});
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // The list is saved once, after all deletions.
                    VideoFragment.this.hideStore.putList("oldPath", oldPaths);
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // A file that was not copied is still where it was, whatever the menu said when the
            // hide began.
            for (MediaItem item : this.items) {
                // Any item whose source still exists, copied or not, triggers a single toast.
                if (new File(item.path).exists()) {
                    Toast.makeText(VideoFragment.this.getActivity(), "Video Not Hidden !!!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            try {
                VideoFragment.this.adapter.notifyDataSetChanged();
                // The reload re-queries the media store, so the list reflects exactly which
                // sources were deleted.
                VideoFragment.this.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
