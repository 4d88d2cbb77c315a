/*
 * Shows, in a grid with the newest first, the images the media store lists under a path containing
 * "Video Downloader and Browser", and opens a viewer when one is tapped. Each build of the views
 * clears the list, may start a background copy of WhatsApp status images, and then queries the
 * media store again on the main thread. Builds happen on create, on swipe, on resume once an
 * adapter exists, and after a hide. HideImagesTask copies chosen images into a hidden gallery
 * folder, deletes the copied sources, adds their old paths to the HiddenVideoStore list "oldPath"
 * and reloads the grid.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.ImageAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HiddenVideoStore;
import com.DrasaVik.AllVideoDownloader.anemone_StatusDProcess.MediaFileSaver;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowImgWhtsappAct;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

public final class ImageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These fields are static, so every instance shares them and the static StatusImageScanTask
     * can read them. onCreateView sets activity before any scan starts, and the scan reloads prefs
     * for each status file.
     */
    public static SharedPreferences prefs;
    public static FragmentActivity activity;
    ImageAdapter adapter;
    /**
     * setupViews replaces this with a new list each time, and the grid adapter is built over the
     * same list.
     */
    ArrayList<MediaItem> images;
    GridView gridView;
    View rootView;
    /**
     * Holds only the latest scan, because each refresh starts a new task and overwrites this
     * reference.
     */
    StatusImageScanTask statusTask;
    private SwipeRefreshLayout refreshLayout;
    private HiddenVideoStore hideStore;
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // The tapped position indexes this list directly, which matches the grid because its
            // adapter is built over this list.
            String imagePath = ImageFragment.this.images.get(i).path;
            // commit writes synchronously, so "downloadmyimage" in "checkimage" is already false
            // when the viewer opens.
            SharedPreferences.Editor edit = ImageFragment.this.getActivity().getSharedPreferences("checkimage", 0).edit();
            edit.putBoolean("downloadmyimage", false);
            edit.commit();
            Intent intent = new Intent(ImageFragment.this.getActivity(), anemone_ShowImgWhtsappAct.class);
            // The viewer receives the file path under "imgposition", not a list position.
            intent.putExtra("imgposition", imagePath);
            ImageFragment.this.startActivity(intent);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.anemone_download_image, viewGroup, false);
        this.rootView = inflate;
        // This is set before setupViews so that the scan task started there can reach the
        // activity's preferences.
        activity = getActivity();
        this.hideStore = new HiddenVideoStore(getContext());
        setupViews(inflate);
        return inflate;
    }

    private void setupViews(View view) {
        this.images = new ArrayList<>();
        // "autodownload" defaults to true, so a scan starts unless the setting was turned off.
        if (getActivity().getSharedPreferences("PROJECT_NAME", 0).getBoolean("autodownload", true)) {
            StatusImageScanTask statusImageScanTask = new StatusImageScanTask(this, getContext());
            this.statusTask = statusImageScanTask;
            // loadImages below does not wait for this background task, so the grid shows only
            // files the media store already lists at this moment.
            statusImageScanTask.execute(new Void[0]);
        }
        GridView gridView = (GridView) view.findViewById(R.id.gridView_Image);
        this.gridView = gridView;
        gridView.setOnItemClickListener(this.onItemClickListener);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sLayout_Image);
        this.refreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(this);
        loadImages();
    }

    private void loadImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The query keeps images whose path contains "Video Downloader and Browser" and orders
        // them newest first by date taken. The path column is requested twice, and both lookups
        // get the same index.
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{"_data", "bucket_display_name", "_id", "_display_name", "_data"}, "_data like?", new String[]{"%Video Downloader and Browser%"}, "datetaken DESC");
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("bucket_display_name");
        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("_id");
        // The title column index is stored as a string and parsed back to an int on each row.
        String valueOf = String.valueOf(cursor.getColumnIndexOrThrow("_display_name"));
        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("_data");
        while (cursor.moveToNext()) {
            String string = cursor.getString(columnIndexOrThrow);
            new StringBuilder("---Folder---").append(cursor.getString(columnIndexOrThrow2));
            new StringBuilder("---column_id---").append(cursor.getString(columnIndexOrThrow3));
            new StringBuilder("---column_title---").append(cursor.getString(Integer.parseInt(valueOf)));
            new StringBuilder("---thum---").append(cursor.getString(columnIndexOrThrow4));
            MediaItem mediaItem = new MediaItem();
            mediaItem.selected = false;
            mediaItem.path = string;
            // Thumbnail and path come from the same column, so the thumbnail is the image file
            // itself.
            mediaItem.thumbnail = cursor.getString(columnIndexOrThrow4);
            mediaItem.title = cursor.getString(Integer.parseInt(valueOf));
            mediaItem.folder = new File(string).getParent();
            this.images.add(mediaItem);
            new StringBuilder("---LIST---").append(this.images.size());
            // A new adapter is set on every row, so after the loop the grid holds the full list.
            // With no matching rows, no adapter is set and the grid keeps the one it had.
            ImageAdapter imageAdapter = new ImageAdapter(this, getContext(), this.images);
            this.adapter = imageAdapter;
            this.gridView.setAdapter(imageAdapter);
            this.adapter.notifyDataSetChanged();
        }
        cursor.close();
    }

    /**
     * Each call clears the list, may start another scan and queries the media store again.
     */
    public final void refresh() {
        setupViews(this.rootView);
    }

    @Override
    public final void onRefresh() {
        // The spinner is stopped first because the reload runs synchronously on the main thread.
        this.refreshLayout.setRefreshing(false);
        refresh();
    }

    @Override
    public final void onResume() {
        // The adapter stays null until some load finds a row, so a resume right after creation, or
        // with nothing found, does not reload.
        if (this.adapter != null) {
            try {
                this.adapter.notifyDataSetChanged();
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }


    /**
     * This task is inner rather than static because it updates the fragment's list, store and
     * adapter. Its dialog is built from getActivity() at construction, so it must be created while
     * the fragment is attached.
     */
    public final class HideImagesTask extends AsyncTask<Void, Void, Void> {
        ArrayList<MediaItem> items = new ArrayList<>();
        ProgressDialog progressDialog = new ProgressDialog(ImageFragment.this.getActivity());

        public HideImagesTask(ArrayList<MediaItem> arrayList) {
            this.items = arrayList;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Hidden Images Loading...");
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
            return hideImages();
        }

        // Copies the items into the hidden gallery folder, then deletes the originals and their media store entries.
        private Void hideImages() {
            ArrayList notCopied = new ArrayList();
            // New paths are appended to the stored list, so earlier hidden entries survive when
            // the list is saved again.
            ArrayList<String> oldPaths = ImageFragment.this.hideStore.getList("oldPath");
            new File(Environment.getExternalStorageDirectory() + File.separator + ".MyGallery/image/").mkdirs();
            for (int i = 0; i < this.items.size(); i++) {
                File file = new File(this.items.get(i).path);
                // The target name is the file name only, which unhiding matches against the
                // recorded old paths, so a source whose name is already hidden stays in place.
                File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + ".MyGallery/image/" + file.getName());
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
                // Deletion waits until the last item has been tried. With an empty item list,
                // nothing is deleted and the store is not written.
                if (this.items.size() - 1 == i) {
                    for (int j = 0; j < this.items.size(); j++) {
                        // Example: with items A and B, where B's name already exists in the hidden
                        // folder, only A is deleted and removed from the list. A's media store row
                        // is also dropped, and only A's path was added to oldPaths.
                        if (notCopied.contains(this.items.get(j))) continue;
                        File original = new File(this.items.get(j).path);
                        ImageFragment.this.images.remove(this.items.get(j));
                        original.delete();
                        try {
                            // The row is matched by path, so the next reload no longer lists the
                            // file.
                            ImageFragment.this.getActivity().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{original.getPath()});
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    ImageFragment.this.hideStore.putList("oldPath", oldPaths);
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
                // The check looks at the file system rather than at notCopied, and any item still
                // present triggers one toast.
                if (new File(item.path).exists()) {
                    Toast.makeText(ImageFragment.this.getActivity(), "Image Not Hidden !!!", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            try {
                // refresh rebuilds the list from the media store, so deleted items are gone and
                // kept ones reappear.
                ImageFragment.this.adapter.notifyDataSetChanged();
                ImageFragment.this.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Copies WhatsApp status images (newest first) into the download folder.
    public static final class StatusImageScanTask extends AsyncTask<Void, String, Void> {
        File statusDir;
        ImageFragment fragment;
        Context context;

        StatusImageScanTask(ImageFragment imageFragment, Context context) {
            this.fragment = imageFragment;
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
            // listFiles gives null if the folder is missing. The sort then throws and its catch
            // moves on, the loop throws too, and the outer catch ends the task with nothing
            // copied.
            File[] listFiles = this.statusDir.listFiles();
            try {
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public final int compare(File file, File file2) {
                        // Sorts newest first. For example, times 300, 100 and 200 become 300, 200,
                        // 100.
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
                    // The suffix test is case-sensitive, so ".JPG" names are skipped.
                    if (file.getName().endsWith(".jpg")) {
                        try {
                            String folder = file.getName();
                            String obj = String.valueOf(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Video Downloader and Browser/" + folder));
                            // This reads the static activity, so onCreateView must have run first.
                            ImageFragment.prefs = ImageFragment.activity.getSharedPreferences("checkstatusimage", 0);
                            String string = ImageFragment.prefs.getString("statusimage", "");
                            // This is a substring test, so "a.jpg" counts as recorded inside
                            // "@#@#ba.jpg" and is not appended.
                            if (!string.contains(file.getName())) {
                                // The stored value starts with the separator, so "" becomes
                                // "@#@#x.jpg".
                                string = string + "@#@#" + file.getName();
                            }
                            ImageFragment.prefs.edit().putString("statusimage", string).commit();
                            // The copy is attempted for every .jpg, whether or not its name was
                            // already recorded.
                            MediaFileSaver.copyAndScan(new File(file.getAbsolutePath()), obj, this.context);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Cancellation is checked between files, not during a copy.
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
}
