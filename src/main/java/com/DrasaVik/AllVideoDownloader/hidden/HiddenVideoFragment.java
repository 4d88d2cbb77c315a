/*
 * Shows the videos kept under the ".MyGallery/video" folder on external storage in a grid, lets
 * the user toggle items, and offers unhide, delete and share on the chosen ones. onCreateView
 * scans that folder with loadHiddenVideos into the static hiddenVideos list, sorts it and binds it
 * to the static adapter, whose selection callback flips each item's selected flag and shows or
 * hides the unlock button. getSelectedVideos rebuilds the selection from those flags on each call,
 * and the unlock, delete and share paths start from it. Unhiding runs UnhideTask off the UI
 * thread, which moves files back to the paths recorded under "oldPath" in HiddenVideoStore or into
 * a "Gallery Backup" folder and adds them to MediaStore. Deleting goes through deleteVideo, which
 * removes the file and its media store row and then rescans the path.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.HidePhotoAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HideLoaderTask;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HideUtils;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HideVideoCallback;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HiddenImageLoader;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HiddenVideoStore;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class HiddenVideoFragment extends Fragment {
    /**
     * Static so that UnhideConfirmListener and getSelectedVideos can reach it without the
     * fragment; it is replaced on every onCreateView, so the most recently created view's list is
     * the one everybody reads.
     */
    public static ArrayList<MediaItem> hiddenVideos;
    /**
     * Static so UnhideConfirmListener can refresh the grid after starting an unhide.
     */
    public static HidePhotoAdapter adapter;

    /**
     * Shown only while the selection callback counts at least one selected item, and hidden again
     * when that count drops to zero.
     */
    FloatingActionButton unlockButton;
    private GridView videoGrid;
    private RelativeLayout hintLayout;
    /**
     * Supplies the "oldPath" list of original locations that UnhideTask matches hidden files
     * against.
     */
    private HiddenVideoStore hiddenStore;
    /**
     * Created in UnhideTask.onPreExecute and dismissed in onPostExecute, so it lives for the
     * length of one unhide run.
     */
    private ProgressDialog progressDialog;
    private HiddenImageLoader hiddenLoader;
    
    /**
     * Parent folder of the item most recently toggled in the grid.
     */
    private String selectedPath;
    /**
     * Holds the list object the adapter passes to the selection callback, not the filtered
     * selection that getSelectedVideos builds.
     */
    public static ArrayList<MediaItem> selectedVideos;
    /**
     * Running count of toggles: +1 when an item becomes selected and -1 when it is cleared; at
     * zero or below, selection mode ends.
     */
    int selectedCount = 0;
    /**
     * Cleared together with unlockArmed when the count reaches zero and when an unhide is
     * confirmed.
     */
    boolean selectionActive = false;
    boolean unlockArmed = false;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.anemone_fragment_hidden_video, container, false);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which is where
        // the delete and share actions live.
        setHasOptionsMenu(true);

        hiddenStore = new HiddenVideoStore(getActivity());
        videoGrid = view.findViewById(R.id.grid_view_private_video_album);
        hintLayout = view.findViewById(R.id.hintNoHideVideoLayout);
        unlockButton = view.findViewById(R.id.btnVideoUnloackButton);

        hiddenVideos = new ArrayList<>();
        // The empty list made on the line above is discarded in favour of the scan result.
        hiddenVideos = loadHiddenVideos();
        // With nothing found, the grid and unlock button are hidden and the adapter's static
        // selectionMode is cleared, since that flag outlives this view.
        if (hiddenVideos.size() > 0) {
            hintLayout.setVisibility(View.GONE);
            videoGrid.setVisibility(View.VISIBLE);
        } else {
            videoGrid.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            HidePhotoAdapter.selectionMode = false;
            hintLayout.setVisibility(View.VISIBLE);
        }
        // Hands the list to HideLoaderTask.sortBy with the sort name and order read through
        // HideUtils under HideLoaderTask's keys; the stable folder-first sort that follows keeps
        // this order within folders and within videos.
        new HideLoaderTask(getContext(), hiddenVideos, hiddenLoader).sortBy(
                HideUtils.getValue(getActivity(), HideLoaderTask.sortKeyName),
                HideUtils.getValue(getActivity(), HideLoaderTask.sortKeyOrder));

        // Folders first
        Collections.sort(hiddenVideos, new VideoComparator(this));
        adapter = new HidePhotoAdapter(getContext (), hiddenVideos);
        videoGrid.setAdapter(adapter);
        // Portrait gets 3 columns and any other orientation 6; each cell is the screen width
        // divided by that count, e.g. a 1080-pixel-wide portrait screen gives 360-pixel cells and
        // a 2340-pixel landscape one gives 390.
        int orientation = getResources().getConfiguration().orientation;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        if (adapter != null) {
            adapter.setImageSize(orientation == Configuration.ORIENTATION_PORTRAIT ? displayMetrics.widthPixels / 3 : displayMetrics.widthPixels / 6);

        }
        videoGrid.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 6);
        // The adapter reports a tap with the item list, its position and whether it is a folder,
        // all as plain Objects that are cast back here; folders only raise a toast and are never
        // toggled.
        adapter.selectionListener = new HideVideoCallback (){

            @Override
            public final void accept(Object paths, Object index, Object isFolder) {
                ArrayList<MediaItem> path = (ArrayList<MediaItem>) paths;
                Integer position = (Integer) index;
                Boolean aBoolean = (Boolean) isFolder;
                // selectedVideos ends up aliasing the adapter's list, so the flag flip below
                // changes the items the grid and getSelectedVideos see.
                selectedVideos = new ArrayList<>();
                selectedVideos = path;
                if (((Boolean) aBoolean)) {
                    Toast.makeText(getContext(), "It Is Private Video", Toast.LENGTH_SHORT).show();
                    return;
                }

                selectedPath = selectedVideos
                        .get(((Integer) position))
                        .parentPath;
                // Any tap on a video enters selection mode, both in the fragment and through the
                // adapter's static flag.
                unlockButton.setVisibility(View.VISIBLE);

                HidePhotoAdapter.selectionMode = true;
                HiddenVideoFragment.this.selectionActive = true;

                // Flips the tapped item's flag and moves the count with it: selecting two items
                // gives 2, clearing one gives 1, clearing the other gives 0 and drops out of
                // selection mode below.
                selectedVideos.get((Integer) position).selected = !selectedVideos.get(
                        (Integer) position).selected;

                if (selectedVideos.get((Integer) position).selected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                if (selectedCount <= 0) {
                    HiddenVideoFragment.this.selectionActive = false;
                    unlockArmed = false;
                    unlockButton.setVisibility(View.GONE);
                    HidePhotoAdapter.selectionMode = false;
                }
                // Redraws the grid so the changed flags and selection mode show at once.
                adapter.notifyDataSetChanged();
            }
        };

        // The confirm dialog appears only when at least one item is flagged; Yes starts the unhide
        // through UnhideConfirmListener and No just cancels the dialog.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedVideos().size() > 0)  {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(" Unlock Video ");
                    builder.setMessage("Are you sure you want to unlock video?");
                    builder.setPositiveButton("Yes", new UnhideConfirmListener(HiddenVideoFragment.this));
                    builder.setNegativeButton("No", new CancelListener(HiddenVideoFragment.this));
                    builder.create().show();
                }
                else {
                    Toast.makeText(getContext(),"Select Video",Toast.LENGTH_LONG).show();
                }

            }
        });

        return view;
    }

    /**
     * Walks hiddenVideos in order and keeps the items whose selected flag is set; each call builds
     * a fresh list, so a caller gets a snapshot of the flags at that moment, and an empty list
     * when nothing is selected.
     */
    static ArrayList<MediaItem> getSelectedVideos() {
        ArrayList<MediaItem> videos = new ArrayList<>();
        int size = hiddenVideos.size();

        for (int i = 0; i < size; i++) {
            if (hiddenVideos.get(i).selected) {
                videos.add(hiddenVideos.get(i));
            }
        }
        return videos;
    }

    /**
     * Reads only the direct entries of the hidden folder: each subfolder becomes one folder item
     * holding all its entries as children, and each top-level file with a video extension becomes
     * a video item with its duration; anything else is skipped.
     */
    private ArrayList<MediaItem> loadHiddenVideos () {
        hiddenStore = new HiddenVideoStore(getActivity());
        ArrayList<MediaItem> items = new ArrayList<>();
        MediaItem item;
        ArrayList<MediaItem> subs;
        String parentName;
        String path;
        String fPath;
        String name;
        String fName;
        File[] listFolder;

        File topDir = new File(Environment.getExternalStorageDirectory() + File.separator + ".MyGallery/video/");
        File[] files = topDir.listFiles();
        // listFiles gives null when the folder is missing or unreadable, and then the method
        // returns an empty list.
        if (files != null) {

            for (File file : files) {
                if (file != null) {
                    if (file.isDirectory()) {
                        item = new MediaItem();
                        parentName = file.getParent();
                        path = file.getPath();
                        name = path.substring(path.lastIndexOf("/") + 1);

                        subs = new ArrayList<>();
                        listFolder = file.listFiles();
                        // Every entry of the subfolder becomes a non-folder child, whatever its
                        // extension.
                        for (int k = 0; k < listFolder.length; k++) {
                            parentName = listFolder[k].getParent();
                            path = listFolder[k].getPath();
                            fName = path.substring(path.lastIndexOf("/") + 1);


                            MediaItem subItem = new MediaItem();
                            subItem.isFolder = false;
                            subItem.name = fName;
                            subItem.parentPath = parentName;
                            subItem.path = listFolder[k].getPath();
                            subItem.selected = false;
                            subs.add(subItem);
                        }
                        // The folder item's name ends up as the first child's full path,
                        // overwriting the folder name set two lines earlier, and its parentPath is
                        // the subfolder itself.
                        if (subs.size() > 0) {
                            item.children = subs;
                            item.isFolder = true;
                            item.name = name;
                            item.parentPath = file.getPath();
                            item.name = subs.get(0).path;
                            item.selected = false;
                            items.add(item);
                        } else {
                            // Reached only when the subfolder has no entries, which is the case in
                            // which File.delete can remove a directory.
                            file.delete();
                        }
                    } else {
                        // name is the text after the last "/", e.g. "clip.MP4" for
                        // ".../video/clip.MP4".
                        path = file.getPath();
                        name = path.substring(path.lastIndexOf("/") + 1);

                        fPath = file.getParent();
                        File folder = new File(fPath);
                        path = folder.getPath();
                        fName = path.substring(path.lastIndexOf("/") + 1);
                        // The check matches only all-lower or all-upper extensions, so "clip.mp4"
                        // and "CLIP.MKV" pass while "clip.Mp4" is skipped.
                        if (name.endsWith(".mp4") || name.endsWith(".MP4") || name.endsWith(".3gp") || name.endsWith(".3GP") || name.endsWith(".mkv") || name.endsWith(".MKV")) {
                            item = new MediaItem();
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(file.getPath()));
                            // The duration comes back as a string of milliseconds, and may be null
                            // when the file carries no duration.
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                            item.name = name;
                            item.path = file.getPath();
                            item.duration = duration;
                            item.parentPath = folder.getPath();
                            item.isFolder = false;
                            item.selected = false;
                            items.add(item);
                        }
                    }
                }
            }
        }

        return items;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the delete and share actions that onOptionsItemSelected handles.
        inflater.inflate(R.menu.hide_main, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both actions first check getSelectedVideos and only show a "Select Video" toast when
        // nothing is flagged.
        switch (menuItem.getItemId()) {
            case R.id.action_hide_delete:
                if (getSelectedVideos().size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(" Delete Video");
                    builder.setMessage("Are You Sure Want To Delete Video?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // The array is sized by the adapter's position map, and that
                                  // length alone decides how many passes the deletion loop below
                                  // makes; only slots whose value is true get a key.
                                  SparseBooleanArray selected1 = adapter.selectedPositions;
                                  int[] arrayList = new int[selected1.size()];
                                  ArrayList<Object> selected  = new ArrayList<>();
                                  StringBuilder stringBuilder = new StringBuilder();

                                  int i;
                                  for(i = 0; i < selected1.size(); ++i) {
                                      if (selected1.valueAt(i)) {
                                          arrayList[i] = selected1.keyAt(i);
                                          stringBuilder.append(selected1.keyAt(i)).append(":");
                                          selected.add(getSelectedVideos().get(i));
                                      }
                                  }

                                  // The deletion loop works on one copy of the selection taken
                                  // here, so index i below refers to this snapshot.
                                  ArrayList<MediaItem> selectedCopy = new ArrayList<MediaItem>();
                                  selectedCopy.addAll(getSelectedVideos());
                                  boolean allDeleted = true;
                                  for(i = 0; i < arrayList.length; ++i) {
                                      MediaItem mediaItem = selectedCopy.get(i);
                                      try {
                                          File file = new File(selectedCopy.get(i).path);
                                          // Only existing regular files are passed to deleteVideo;
                                          // folder items and missing paths are left alone and do
                                          // not clear allDeleted.
                                          if (file.exists() && file.isFile()) {
                                              HiddenVideoFragment.this.deleteVideo(selectedCopy.get(i).path, i);
                                              // deleteVideo has already said so for a file that stayed.
                                              if (file.exists()) allDeleted = false;
                                          }
                                      } catch (Exception e1) {
                                      }

                                      getSelectedVideos().remove(mediaItem);
                                  }

                                  dialog.dismiss();
                                  // The success toast appears only when every file visited is
                                  // gone.
                                  if (allDeleted) Toast.makeText(getActivity(), "Delete Video Successfully !!!", Toast.LENGTH_SHORT).show();
                              }
                          });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.cancel();
                              }
                          });
                    builder.create().show();
                } else {
                    Toast.makeText(getContext(),"Select Video",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_hide_share:
                if (getSelectedVideos().size() > 0) {

                    // The position map is written to standard output before the share intent is
                    // built.
                    SparseBooleanArray selectedItemPositions = adapter.selectedPositions;
                    String selectedItemPositions1 = "HHHHHHH------Share------>>>>>" + selectedItemPositions;
                    System.out.println(selectedItemPositions1);
                    int[] keyIndexs = new int[selectedItemPositions.size()];
                    ArrayList<MediaItem> selectedItemsPositions  = new ArrayList<>();
                    StringBuilder stringBuilder1 = new StringBuilder();

                    int j;
                    for(j = 0; j < selectedItemPositions.size(); ++j) {
                        if (selectedItemPositions.valueAt(j)) {
                            keyIndexs[j] = selectedItemPositions.keyAt(j);
                            stringBuilder1.append(selectedItemPositions.keyAt(j)).append(":");
                            selectedItemsPositions.add(getSelectedVideos().get(j));
                        }
                    }
                    // SEND_MULTIPLE carries a list of file URIs under EXTRA_STREAM; the same list
                    // object is put again on each pass, so the intent ends up with all the URIs
                    // added.
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    intent.setType("video/*");
                    ArrayList<Uri> uri = new ArrayList<Uri>();

                    // The number of passes comes from the size of the adapter's position map, and
                    // each pass takes the item at the same index of a fresh selection list.
                    for(j = 0; j < keyIndexs.length; ++j) {
                        String video = getSelectedVideos().get(j).path;
                        File image = new File(video);
                        Uri uriForFile1 = Uri.fromFile(image);
                        uri.add(uriForFile1);
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uri);
                    }

                    getActivity().startActivity(Intent.createChooser(intent, "Share Video!"));
                    break;

                } else {
                    Toast.makeText(getContext(),"Select Video",Toast.LENGTH_LONG).show();
                    break;
                }
        }
        // Returns true for any item, so the menu event is consumed even for ids not handled above.
        return true;
    }

    @Override
    public final void onResume() {
        // Refreshes the grid on return so flags changed while the fragment was paused show up; any
        // exception from the adapter is printed and ignored.
        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * Raw AsyncTask: the progress dialog is shown on the UI thread before the move, the files are
     * moved in doInBackground, and the dialog is dismissed afterwards.
     */
    public final class UnhideTask extends AsyncTask {
        ArrayList<MediaItem> videos;
        /**
         * Set back to true for each video and cleared once a recorded original path with the same
         * file name is found; while true, the video goes to "Gallery Backup".
         */
        private boolean unmatched;

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        public UnhideTask (ArrayList<MediaItem> videos) {
            this.unmatched = true;
            this.videos = new ArrayList<>();
            this.videos = videos;
        }

        @Override
        protected final void onPreExecute () {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // Shows the dialog only when the activity is not finishing and the dialog is not
            // already up.
            if (progressDialog != null && !getActivity().isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }

        }

        // Moves each video back to its recorded original path, or into "Gallery Backup" if none matches
        @Override
        protected final Object doInBackground (Object[] objects) {
            File present;
            File destiny;
            File file;
            int di;
            File subHiddenFile;
            ArrayList<String> hiddenList = new ArrayList<>();
            String hiddenPath = "oldPath";
            // Read once per run; matching is by file name alone, so a hidden "clip.mp4" pairs with
            // the first recorded path whose last segment is "clip.mp4", whatever folder it names.
            hiddenList = hiddenStore.getList(hiddenPath);

            for (int k = 0; k < videos.size(); ++k) {
                File oldFile = new File(videos.get(k).path);
                subHiddenFile = new File(videos.get(k).path);
                file = new File(videos.get(k).path);
                String subFile = subHiddenFile.getName();
                this.unmatched = true;

                for (di = 0; di < hiddenList.size(); ++di) {
                    destiny = new File(hiddenList.get(di));
                    subHiddenFile = new File(hiddenList.get(di));
                    present = new File(hiddenList.get(di));
                    String destinyName = subHiddenFile.getName();
                    ContentValues values;

                    if (subFile.equals(destinyName)) {
                        this.unmatched = false;
                        // The original folder may have been removed meanwhile.
                        destiny.getParentFile().mkdirs();
                        // A move that fails or would replace a file of the same name keeps the
                        // hidden copy and its recorded path.
                        if (destiny.exists() || !oldFile.renameTo(destiny)) break;
                        // The used path is dropped and the store rewritten after each successful
                        // move, not once at the end of the run.
                        hiddenList.remove(di);
                        hiddenStore.putList(hiddenPath, hiddenList);
                        values = new ContentValues();

                        // Only names with the same six video extensions get a MediaStore row,
                        // holding the new path, the duration and the current time in milliseconds.
                        if (destinyName.endsWith(".mp4") || destinyName.endsWith(".MP4") || destinyName.endsWith(".3gp") || destinyName.endsWith(".3GP") || destinyName.endsWith(".mkv") || destinyName.endsWith(".MKV")) {
                            file.delete();
                            values.put(MediaStore.MediaColumns.DATA, present.getPath());
                            String videoPath = present.getPath();
                            Uri uri = Uri.parse(videoPath);
                            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(getContext(), uri);
                            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "video");
                            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
                            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
                            getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                    }
                }
                if (this.unmatched) {
                    // The backup folder sits at the external storage root, is created on first
                    // use, and each file keeps its hidden name there.
                    String BKPhoto = Environment.getExternalStorageDirectory() + "/Gallery Backup";
                    destiny = new File(BKPhoto);
                    if (!destiny.exists()) {
                        destiny.mkdirs();
                    }
                    present = new File(BKPhoto + "/" + subFile);
                    // A file with the same name already there, or a failed move, keeps the hidden
                    // copy.
                    if (present.exists() || !oldFile.renameTo(present)) continue;
                    oldFile.delete();
                    ContentValues values = new ContentValues();
                    if (subFile.endsWith(".mp4") || subFile.endsWith(".MP4") || subFile.endsWith(".3gp") || subFile.endsWith(".3GP") || subFile.endsWith(".mkv") || subFile.endsWith(".MKV")) {
                        values.put(MediaStore.MediaColumns.DATA, present.getPath());
                        String videoPath = present.getPath();
                        Uri uri = Uri.parse(videoPath);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        mediaMetadataRetriever.setDataSource(getContext(), uri);
                        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        values.put(MediaStore.Video.VideoColumns.DURATION, duration);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis());
                        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
                        getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                }
            }
            // Ends the hosting activity once every video has been handled, so the screen closes
            // when the task ends.
            getActivity().finish();
            return null;

        }
    }

    /**
     * Deletes the file and, only when that succeeds, removes its MediaStore row, refreshes the
     * grid, ends the activity, shows a toast and an interstitial, and asks the media scanner to
     * recheck the path; when the file is missing or cannot be removed it only shows a failure
     * toast.
     */
    private void deleteVideo(String path, int counter) {
        File mFile = new File (path.toString());
        if (mFile.exists() && mFile.delete()) {
            ContentResolver contentResolver = getContext ().getContentResolver();

            String absolutePath;
            // getCanonicalPath can throw IOException, in which case the absolute path is used for
            // the lookup instead.
            try {
                absolutePath = mFile.getCanonicalPath();
            } catch (IOException e1) {
                absolutePath = mFile.getAbsolutePath();
            }

            // Remove the media store entry, by canonical path first, then by absolute path
            Uri uri = MediaStore.Files.getContentUri("external");
            int i = contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
            // The second delete runs only when the first matched no rows and the absolute path
            // differs from the one already tried, since the same string would match nothing again.
            if (i == 0) {
                String absPath = mFile.getAbsolutePath();
                if (!absPath.equals(absolutePath)) {
                    contentResolver.delete(uri, "_data=?", new String[]{absPath});
                }
            }
            getSelectedVideos().remove(counter);

            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // finish only requests that the activity close, so the toast and the scan below still
            // have a context to use.
            getActivity().finish();
            Toast.makeText(getContext (), "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
            AdHelper.showInterstitial();

            // No MIME types are passed, so the scanner works them out from the file; the
            // completion listener does nothing.
            MediaScannerConnection.scanFile(getContext(), new String[]{mFile.toString()}, null, new ScanCompletedListener(HiddenVideoFragment.this));
        } else {
            Toast.makeText(getContext(), "Video Does Not Delete...", Toast.LENGTH_SHORT).show();
        }
    }
}
