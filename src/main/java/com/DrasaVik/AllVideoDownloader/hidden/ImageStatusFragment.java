/*
 * Lists .jpg files from a fixed statuses folder under external storage in a grid, newest first.
 * onCreateView attaches a StatusImageAdapter and starts an ImageLoadTask for it. The task clears
 * the adapter's paths, scans the folder in the background, and hands the list it found to the
 * adapter on the UI thread. A swipe refresh cancels the running task, attaches a new adapter and
 * starts a new task for that adapter. Tapping a cell stores a preference flag and opens
 * anemone_ShowImgWhtsappAct with the file path.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowImgWhtsappAct;
import com.DrasaVik.AllVideoDownloader.adapter.StatusImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class ImageStatusFragment extends Fragment {
    /**
     * Replaced on every refresh; each task keeps the adapter it was built with.
     */
    StatusImageAdapter imageAdapter;
    /**
     * The most recently started task; a refresh cancels it before replacing it.
     */
    ImageLoadTask loadTask;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            // Grid items are absolute file paths, so the item at the tapped position is cast to
            // String.
            String imgposition = (String) adapterView.getItemAtPosition(pos);
            // commit writes synchronously before the activity starts, so the flag is already
            // stored when anemone_ShowImgWhtsappAct is opened.
            SharedPreferences.Editor editor = ImageStatusFragment.this.getActivity().getSharedPreferences("checkimage", Context.MODE_PRIVATE).edit();
            editor.putBoolean("downloadmyimage", true);
            editor.commit();
            Intent intent = new Intent(ImageStatusFragment.this.getActivity(), anemone_ShowImgWhtsappAct.class);
            intent.putExtra("imgposition", imgposition);
            ImageStatusFragment.this.startActivity(intent);
        }
    };

    /**
     * Static nested class, so it holds no implicit reference to the fragment. The adapter's
     * `paths` list is cleared on the UI thread; a new list is filled in the background and handed
     * to the adapter only in `onPostExecute`.
     */
    public static final class ImageLoadTask extends AsyncTask {
        StatusImageAdapter adapter;
        /**
         * Each task fills its own list, so a cancelled task's partial list is never handed to an
         * adapter.
         */
        ArrayList<String> found = new ArrayList<>();
        ImageStatusFragment fragment;
        File statusDir;

        @Override
        protected final void onPreExecute() {
            // Resolved on the UI thread before doInBackground runs, so statusDir is set by the
            // time loadImages reads it.
            this.statusDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses/");
            this.adapter.paths.clear();
            super.onPreExecute();
        }

        ImageLoadTask(ImageStatusFragment statusImageFragment, StatusImageAdapter imageAdapter) {
            this.fragment = statusImageFragment;
            this.adapter = imageAdapter;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Always returns null; the task's only output is the found list.
            return loadImages();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The list filled off the UI thread becomes `paths` here, on it, and the grid sees it
            // after this notify. If the task was cancelled, `onPostExecute` is not called and the
            // adapter keeps its empty list.
            this.adapter.paths = this.found;
            this.adapter.notifyDataSetChanged();
            super.onPostExecute((Void) result);
        }

        private Void loadImages() {
            // listFiles returns null when the folder is missing or unreadable. The sort and the
            // loop then both throw, each exception is caught and printed, found stays empty, and
            // the grid ends up empty.
            File[] files = this.statusDir.listFiles();
            try {
                // newest first
                Arrays.sort(files, new Comparator() {
                    public final int compare(Object left, Object right) {
                        // Larger lastModified sorts first; files stamped 200 and 100 come out in
                        // that order, and equal stamps return 0.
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
                    // The suffix check is case-sensitive, so names ending in .JPG or .jpeg are
                    // skipped.
                    if (file.getName().endsWith(".jpg")) {
                        this.found.add(file.getAbsolutePath());
                    }
                    // Checked once per file, so a run cancelled by a refresh stops filling its
                    // own list early.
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
        // Creates a fixed folder under external storage; the result is ignored, and nothing
        // changes if the folder already exists.
        new File(Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser/").mkdirs();
        GridView imageGridview = (GridView) view.findViewById(R.id.gridView_status);
        final SwipeRefreshLayout refreshImages = (SwipeRefreshLayout) view.findViewById(R.id.refresh_status);
        refreshImages.setColorScheme(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshImages.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Looks the views up again through getView rather than reusing the ones found in
                // onCreateView.
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ImageStatusFragment.this.getView().findViewById(R.id.refresh_status);
                GridView imageGridView = (GridView) ImageStatusFragment.this.getView().findViewById(R.id.gridView_status);
                // Cancelling keeps the old task's onPostExecute from running, and in any case that
                // task only holds the old adapter, so its list cannot reach the new grid.
                ImageStatusFragment.this.loadTask.cancel(true);
                ImageStatusFragment.this.imageAdapter = new StatusImageAdapter(ImageStatusFragment.this, ImageStatusFragment.this.getContext());
                imageGridView.setAdapter(ImageStatusFragment.this.imageAdapter);
                ImageStatusFragment.this.loadTask = new ImageLoadTask(ImageStatusFragment.this, ImageStatusFragment.this.imageAdapter);
                ImageStatusFragment.this.loadTask.execute(new Void[0]);
                // The spinner stops at once, not when the new scan finishes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The adapter is created and attached before the task because the task clears and then
        // replaces this adapter's list.
        this.imageAdapter = new StatusImageAdapter(this, getContext());
        imageGridview.setAdapter(this.imageAdapter);
        this.loadTask = new ImageLoadTask(this, this.imageAdapter);
        this.loadTask.execute(new Void[0]);
        imageGridview.setOnItemClickListener(this.onItemClickListener);
        return view;
    }
}
