/*
 * Lists .mp4 files from a fixed statuses folder under external storage in a grid, newest first.
 * onCreateView attaches a StatusVideoAdapter and starts a VideoLoadTask for it. The task clears
 * the adapter's videoPaths, scans the folder in the background, and hands its list over on the UI
 * thread. A swipe refresh cancels the running task and starts a new task with a new adapter.
 * Tapping a cell opens anemone_ShowVideoWhtsappAct with the file path.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowVideoWhtsappAct;
import com.DrasaVik.AllVideoDownloader.adapter.StatusVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class VideoStatusFragment extends Fragment {
    /**
     * The most recently started task; a refresh cancels it before replacing it.
     */
    VideoLoadTask loadTask;
    /**
     * Replaced on every refresh; each task keeps the adapter it was built with.
     */
    StatusVideoAdapter videoAdapter;
    AdapterView.OnItemClickListener videoItemsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Grid items are absolute file paths, passed as the videoposition extra.
            String videoposition = (String) adapterView.getItemAtPosition(position);
            Intent intent = new Intent(VideoStatusFragment.this.getActivity(), anemone_ShowVideoWhtsappAct.class);
            intent.putExtra("videoposition", videoposition);
            VideoStatusFragment.this.startActivity(intent);
        }
    };

    /**
     * Static nested class with no implicit fragment reference. `videoPaths` is cleared on the UI
     * thread; a new list is filled in the background and handed over in `onPostExecute`.
     */
    public static final class VideoLoadTask extends AsyncTask {
        StatusVideoAdapter adapter;
        /**
         * Each task fills its own list, so a cancelled task's partial list never reaches an
         * adapter.
         */
        ArrayList<String> found = new ArrayList<>();
        VideoStatusFragment fragment;
        File statusDir;

        @Override
        protected final void onPreExecute() {
            // Set on the UI thread before doInBackground, so loadVideos always finds it set.
            this.statusDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
            this.adapter.videoPaths.clear();
            super.onPreExecute();
        }

        VideoLoadTask(VideoStatusFragment statusVideoFragment, StatusVideoAdapter videoAdapter) {
            this.fragment = statusVideoFragment;
            this.adapter = videoAdapter;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Always returns null; the task's only output is the found list.
            return loadVideos();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Hands the background-filled list to the adapter on the UI thread and makes it
            // visible. This is skipped when the task is cancelled.
            this.adapter.videoPaths = this.found;
            this.adapter.notifyDataSetChanged();
            super.onPostExecute((Void) result);
        }

        private Void loadVideos() {
            // listFiles returns null for a missing or unreadable folder. The sort and the loop
            // then throw, both exceptions are caught, and found stays empty.
            File[] files = this.statusDir.listFiles();
            try {
                // newest first
                Arrays.sort(files, new Comparator() {
                    public final int compare(Object left, Object right) {
                        // Larger lastModified sorts first; stamps 200 and 100 come out in that
                        // order.
                        if (((File) left).lastModified() > ((File) right).lastModified()) {
                            return -1;
                        }
                        if (((File) left).lastModified() < ((File) right).lastModified()) {
                            return 1;
                        }
                        return 0;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                for (File file : files) {
                    // The suffix match is case-sensitive, so .MP4 names are skipped.
                    if (file.getName().endsWith(".mp4")) {
                        this.found.add(file.getAbsolutePath());
                    }
                    // Checked once per file, so a run cancelled by a refresh stops filling its
                    // list early.
                    if (isCancelled()) {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.anemone_whtsapp_status, viewGroup, false);
        // Creates a fixed folder under external storage; the result is ignored.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser/").mkdirs();
        GridView gridView_status = (GridView) view.findViewById(R.id.gridView_status);
        final SwipeRefreshLayout refreshVideos = (SwipeRefreshLayout) view.findViewById(R.id.refresh_status);
        refreshVideos.setColorScheme(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshVideos.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) VideoStatusFragment.this.getView().findViewById(R.id.refresh_status);
                GridView videoGridView = (GridView) VideoStatusFragment.this.getView().findViewById(R.id.gridView_status);
                // Cancelling keeps the old task's onPostExecute from running, and that task only
                // holds the old adapter anyway.
                VideoStatusFragment.this.loadTask.cancel(true);
                VideoStatusFragment.this.videoAdapter = new StatusVideoAdapter(VideoStatusFragment.this, VideoStatusFragment.this.getContext());
                videoGridView.setAdapter(VideoStatusFragment.this.videoAdapter);
                VideoStatusFragment.this.loadTask = new VideoLoadTask(VideoStatusFragment.this, VideoStatusFragment.this.videoAdapter);
                VideoStatusFragment.this.loadTask.execute(new Void[0]);
                // The spinner stops at once, not when the scan finishes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The adapter is created before the task because the task clears and then replaces this
        // adapter's list.
        this.videoAdapter = new StatusVideoAdapter(this, getContext());
        gridView_status.setAdapter(this.videoAdapter);
        this.loadTask = new VideoLoadTask(this, this.videoAdapter);
        this.loadTask.execute(new Void[0]);
        gridView_status.setOnItemClickListener(this.videoItemsClickListener);
        return view;
    }
}
