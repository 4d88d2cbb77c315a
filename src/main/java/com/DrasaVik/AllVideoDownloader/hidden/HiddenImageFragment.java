/*
 * Shows the images kept in a hidden folder on external storage as a grid, and lets the user select
 * entries and then restore, delete or share them. onCreateView scans the folder through
 * getHiddenImages, sorts the result and hands that same list to the grid adapter. The adapter's
 * callback flips each item's selected flag, and the static getSelectedImages reads those flags
 * back from the static images list. Unlocking runs UnhideTask off the main thread. It moves each
 * file to a recorded original path with the same file name, or else into a backup folder, and
 * registers image files with the media store.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.ImageGridAdapter;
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
import java.util.Comparator;

public final class HiddenImageFragment extends Fragment
{
    /**
     * Grid entries for the current screen, reassigned on every onCreateView; static so that the
     * static getSelectedImages can read the selected flags without an instance.
     */
    public static ArrayList<MediaItem> images;
    /**
     * Points at whatever list the adapter passes to the callback, so flag changes made through it
     * land on the shared MediaItem objects.
     */
    public static ArrayList<MediaItem> selectedImages;
    /**
     * Static so that the dialog listeners and the menu handlers all reach the one adapter bound to
     * the grid.
     */
    public static ImageGridAdapter adapter;
    /**
     * Visible only while at least one entry is selected; the callback hides it again when the
     * count drops to zero.
     */
    FloatingActionButton unlockButton;
    /**
     * Running count of selected entries, kept in step with each toggle in the callback; zero or
     * below ends selection mode.
     */
    int selectedCount = 0;
    boolean unhiding = false;
    boolean selectionMode = false;
    /**
     * Parent directory of the entry most recently toggled in the callback.
     */
    private String selectedPath;
    private GridView gridView;
    private RelativeLayout hintLayout;
    private ProgressDialog progressDialog;
    private HiddenImageLoader loader;
    /**
     * Persistent store whose "oldPath" list holds the original locations that UnhideTask restores
     * files to.
     */
    private HiddenVideoStore storage;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public HiddenImageFragment()
    {
    }

    /**
     * Builds the screen: loads the hidden entries, picks the grid or the empty hint, sorts and
     * sizes the grid, then wires the selection callback and the unlock button.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.anemone_fragment_hidden_image, container, false);
        // Without this the delete and share menu actions handled in onOptionsItemSelected would
        // never be offered.
        setHasOptionsMenu(true);

        // Created before the scan because UnhideTask later reads and rewrites its "oldPath" list.
        storage = new HiddenVideoStore(getActivity());

        gridView = (GridView) v.findViewById(R.id.grid_view_private_image_album);

        hintLayout = v.findViewById(R.id.hintNoHideImageLayout);

        unlockButton = v.findViewById(R.id.btnImageUnloackButton);

        images = new ArrayList<>();

        images = getHiddenImages();

        // An empty scan hides both the grid and the unlock button and shows the hint instead; the
        // adapter is still created below, over the empty list.
        if(images.size() > 0)
        {
            hintLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

        else
            {
            gridView.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            // inSelectionMode is a static flag on the adapter class, so it is reset here rather
            // than on the new adapter instance.
            ImageGridAdapter.inSelectionMode = false;
            hintLayout.setVisibility(View.VISIBLE);
        }

        // The loader task sorts the same list instance that the grid uses, by the stored sort key
        // and order read through HideUtils.
        new HideLoaderTask(getContext(), images, loader).sortBy(HideUtils.getValue(getActivity(), HideLoaderTask.sortKeyName),
                HideUtils.getValue(getActivity(), HideLoaderTask.sortKeyOrder));

        // Folders first
        Collections.sort(images, new Comparator()
        {
            // Sorts folders ahead of plain files. Collections.sort is stable, so the order
            // produced by sortBy above survives within each group.
            @Override
            public final int compare(Object Obj1, Object Obj2)
            {
                MediaItem image = (MediaItem) Obj1;
                MediaItem image1 = (MediaItem) Obj2;

                // The arguments are swapped on purpose: for a folder first and a file second this
                // is Boolean.compare(false, true), which is -1, so the folder sorts first.
                return Boolean.compare(image1.isFolder, image.isFolder);
            }
        });

        // The adapter wraps the same list instance, so later changes to items' selected flags show
        // up after notifyDataSetChanged.
        adapter = new ImageGridAdapter(getContext(), images);

        gridView.setAdapter(adapter);

        // Cell size and column count both come from the orientation: a third of the screen width
        // with 3 columns in portrait, a sixth with 6 in landscape. For example, a 1080 px portrait
        // width gives 360 px cells.
        final int orientation = getResources().getConfiguration().orientation;

        WindowManager window = (WindowManager) getActivity().getSystemService(getContext().WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(displayMetrics);

        if (adapter != null)
        {
            adapter.setGridSize(orientation == Configuration.ORIENTATION_PORTRAIT ? displayMetrics.widthPixels / 3
                    : displayMetrics.widthPixels / 6);
        }

        gridView.setNumColumns(orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 6);

        // The adapter calls this with its list, the tapped position and a flag. When the flag is
        // true only a toast is shown; otherwise the tapped entry's selection is toggled.
        adapter.callback = new HideVideoCallback()
        {
            @Override
            public final void accept(final Object o, final Object o2, final Object o3)
            {
                ArrayList<MediaItem> images = (ArrayList<MediaItem>) o;
                Integer position = (Integer) o2;
                Boolean b = (Boolean) o3;

                selectedImages = new ArrayList<>();
                selectedImages = images;

                if(b)
                {
                    Toast.makeText(getContext(),"It Is Private Image",Toast.LENGTH_SHORT).show();
                }

                else
                    {
                    // Taken before toggling, so it records the parent of whichever entry was
                    // tapped last, whether it is now selected or not.
                    selectedPath = selectedImages.get(position).parentPath;

                    unlockButton.setVisibility(View.VISIBLE);
                    ImageGridAdapter.inSelectionMode = true;

                    selectionMode = true;

                    // Flip the flag and keep the count in step. Tapping the same entry twice takes
                    // the count from 0 to 1 and back to 0, which ends selection mode and hides the
                    // button.
                    selectedImages.get(position).selected = !selectedImages.get(position).selected;

                    if(selectedImages.get(position).selected)
                    {
                        selectedCount++;
                    }
                    else
                        {
                        selectedCount--;
                    }

                    // Checked after every toggle, so the button and the adapter's static mode flag
                    // never stay on with nothing selected.
                    if(selectedCount <= 0)
                    {
                        selectionMode = false;
                        unhiding = false;
                        unlockButton.setVisibility(View.GONE);
                        ImageGridAdapter.inSelectionMode = false;
                    }

                    // Redraw so the grid's selection marks match the new flags.
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // Asks for confirmation only when getSelectedImages finds at least one flagged entry;
        // otherwise it prompts the user to select a photo.
        unlockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(getSelectedImages().size() > 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle(" Unlock Image ");

                    builder.setMessage("Are you sure you want to unlock image?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            unhiding = false;
                            selectionMode = false;

                            // The task gets a list built at confirm time. execute returns at once
                            // and the files are moved on a background thread, so the toast and
                            // redraw below run while the task is still working.
                            new UnhideTask(getSelectedImages()).execute();
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Successfully UnHide Images", Toast.LENGTH_LONG).show();
                            adapter.notifyDataSetChanged();

                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });

                    AlertDialog confirmAlert = builder.create();
                    confirmAlert.show();
                }

                else
                    {
                    Toast.makeText(getContext(), "Select photo", Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    /**
     * Builds a new list on every call by scanning images in grid order for set selected flags.
     * images must already be assigned by onCreateView. Removing from the returned list leaves
     * images and the flags untouched.
     */
    static ArrayList<MediaItem> getSelectedImages()
    {
        ArrayList<MediaItem> items = new ArrayList<>();

        for(int i = 0; i < images.size(); i++)
        {
            if(images.get(i).selected)
            {
                items.add(images.get(i));
            }
        }

        return items;
    }

    // Lists hidden images and non-empty folders under .MyGallery/image; empty folders are deleted
    private ArrayList<MediaItem> getHiddenImages()
    {
        // A fresh store instance is assigned here as well, so storage is non-null whenever this
        // scan has run.
        storage = new HiddenVideoStore(getActivity());
        ArrayList<MediaItem> images = new ArrayList<>();

        // The hidden folder sits directly under the external storage root; only this one level and
        // its immediate subfolders are scanned.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + ".MyGallery/image/");
        File[] files = f.listFiles();

        // listFiles returns null when the directory is missing or cannot be read, which yields an
        // empty list.
        if (files != null)
        {
            for (File aChildren : files)
            {
                if(aChildren != null)
                {
                    // A subfolder becomes one folder entry whose children are all of its files,
                    // whatever their extension; nested folders are not descended into.
                    if (aChildren.isDirectory())
                    {
                        MediaItem item = new MediaItem();
                        String thisParent = aChildren.getParent();
                        String folderName = aChildren.getPath().substring(aChildren.getPath().lastIndexOf("/") + 1);

                        ArrayList<MediaItem> images1 = new ArrayList<>();

                        for (File aChildren1 : aChildren.listFiles())
                        {
                            String thisParent1 = aChildren1.getParent();
                            String name = aChildren1.getPath().substring(aChildren1.getPath().lastIndexOf("/") + 1);

                            MediaItem item1 = new MediaItem();
                            item1.isFolder = false;
                            item1.name = name;
                            item1.parentPath = thisParent1;
                            item1.path = aChildren1.getPath();
                            item1.selected = false;

                            images1.add(item1);
                        }

                        if (images1.size() > 0)
                        {
                            item.children = images1;
                            item.isFolder = true;
                            item.name = folderName;
                            item.parentPath = aChildren.getPath();
                            // This overwrites the folder name set just above, so a folder entry's
                            // name ends up holding its first child's full path.
                            item.name = images1.get(0).path;
                            item.selected = false;

                            images.add(item);
                        }
                        else
                            {
                            // Reached only when the folder listed no children, so deleting the
                            // directory itself can succeed.
                            aChildren.delete();
                        }
                    }
                    else
                        {
                        // Plain files are kept only for the six exact extension spellings listed,
                        // so "photo.Jpg" is skipped while "photo.JPG" is kept.
                        String filename = aChildren.getPath().substring(aChildren.getPath().lastIndexOf("/") + 1);

                        // parentPath of a top-level file is the scanned hidden folder itself.
                        File parentF = new File(aChildren.getParent());
                        String folderName = parentF.getPath().substring(parentF.getPath().lastIndexOf("/") + 1);

                        if (filename.endsWith(".png") || filename.endsWith(".jpg") || filename.endsWith(".jpeg") ||
                                filename.endsWith(".PNG") || filename.endsWith(".JPG") || filename.endsWith(".JPEG"))
                        {
                            MediaItem item = new MediaItem();
                            item.name = filename;
                            item.path = aChildren.getPath();
                            item.parentPath = parentF.getPath();
                            item.isFolder = false;
                            item.selected = false;

                            images.add(item);
                        }
                    }
                }
            }
        }

        return images;
    }

    /**
     * Adds the delete and share actions that onOptionsItemSelected handles.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.hide_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles delete and share for the current selection and reports every item as handled by
     * returning true.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_hide_delete:
                {
                if (getSelectedImages().size() > 0)
                {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setTitle(" Delete Image");
                    builder1.setMessage("Are You Sure Want To Delete Image?");
                    builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The adapter's sparse array maps grid positions to flags.
                            // selectedPositions has one slot per key, and only slots whose value
                            // is true get a position, so {2:true, 5:false} gives [2, 0].
                            SparseBooleanArray sba = adapter.selectedItems;

                            int[] selectedPositions = new int[sba.size()];

                            ArrayList<MediaItem> arrayList = new ArrayList<>();

                            StringBuilder stringBuilder = new StringBuilder();
                            for (int i = 0; i < sba.size(); i++)
                            {
                                if (sba.valueAt(i) == true)
                                {
                                    selectedPositions[i] = sba.keyAt(i);
                                    stringBuilder.append(sba.keyAt(i));
                                    stringBuilder.append(":");
                                    arrayList.add(getSelectedImages().get(i));
                                }

                            }
                            // A snapshot of the selected entries; the loop below walks it by
                            // index, once per slot of selectedPositions.
                            ArrayList<MediaItem> mediaItems = new ArrayList<>();

                            mediaItems.addAll(getSelectedImages());
                            boolean allDeleted = true;

                            for (int i = 0; i < selectedPositions.length; i++)
                            {
                                MediaItem item = new MediaItem();
                                item = mediaItems.get(i);
                                try
                                {
                                    File fdelete = new File(mediaItems.get(i).path);
                                    // Only existing regular files are removed, so folder entries
                                    // in the selection are passed over.
                                    if ((fdelete.exists()) && (fdelete.isFile()))
                                    {
                                        String path = mediaItems.get(i).path;

                                        File file = new File(path.toString());
                                        if (file.exists() && file.delete())
                                        {

                                            // Remove the deleted file's entry from the media store
                                            ContentResolver cr = getContext().getContentResolver();
                                            // The canonical path is tried first because the media
                                            // store matches the DATA column as an exact string;
                                            // the absolute path is used when canonicalising
                                            // throws.
                                            String canonicalPath;
                                            try
                                            {
                                                canonicalPath = file.getCanonicalPath();
                                            } catch (IOException e)
                                            {
                                                canonicalPath = file.getAbsolutePath();
                                            }
                                            Uri uri = MediaStore.Files.getContentUri("external");
                                            // Remove the media-store row for the deleted file.
                                            // When no row matched the canonical form, it retries
                                            // once with the absolute path, but only if that path
                                            // is written differently.
                                            int result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]
                                                    {canonicalPath});

                                            if (result == 0)
                                            {
                                                String absolutePath = file.getAbsolutePath();
                                                if (!absolutePath.equals(canonicalPath))
                                                {
                                                    cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]
                                                            {absolutePath});
                                                }

                                            }
                                            getSelectedImages().remove(i);

                                            try
                                            {
                                                adapter.notifyDataSetChanged();
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            // Closes the hosting activity after each file that is
                                            // deleted successfully.
                                            getActivity().finish();

                                            Toast.makeText(getContext(), "Image Delete Successfully...", Toast.LENGTH_SHORT).show();

                                            // Asks the media scanner to look at the now-missing
                                            // path so other media apps update; the completion
                                            // callback does nothing.
                                            MediaScannerConnection.scanFile(getContext(),
                                                    new String[]
                                                            {file.toString()},
                                                    null, new MediaScannerConnection.OnScanCompletedListener()
                                                    {
                                                        public void onScanCompleted(String path, Uri uri)
                                                        {
                                                        }
                                                    }
                                            );
                                        }
                                        else
                                            {
                                            // Any file that was found but could not be removed
                                            // clears this flag, which suppresses the final success
                                            // toast.
                                            allDeleted = false;
                                            Toast.makeText(getContext(), "Image Does Not Delete...", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                catch (Exception ignore)
                                {
                                }

                                getSelectedImages().remove(item);
                            }
                            dialog.dismiss();
                            // A file that stayed leaves its own message in place.
                            if (allDeleted) Toast.makeText(getActivity(), "Delete Image Successfully !!!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    builder1.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });

                    final AlertDialog confirmAlert = builder1.create();

                    confirmAlert.show();
                }

                else
                    {
                    Toast.makeText(getContext(), "Select Image", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case R.id.action_hide_share:
                {
                if (getSelectedImages().size() > 0)
                {
                    SparseBooleanArray sba = adapter.selectedItems;
                    System.out.println("HHHHHHH------Share------>>>>>" + sba);

                    int[] selectedPositions = new int[sba.size()];

                    ArrayList<MediaItem> arrayList = new ArrayList<>();

                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < sba.size(); i++)
                    {
                        if (sba.valueAt(i) == true)
                        {
                            selectedPositions[i] = sba.keyAt(i);
                            stringBuilder.append(sba.keyAt(i));
                            stringBuilder.append(":");
                            arrayList.add(getSelectedImages().get(i));
                        }
                    }

                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("image/*");

                    ArrayList<Uri> uriArrayList = new ArrayList();

                    for (int i = 0; i<selectedPositions.length; i++)
                    {
                        String filePath= getSelectedImages().get(i).path;
                        File file = new File(filePath);
                        Uri uri = Uri.fromFile(file);
                        uriArrayList.add(uri);

                        // The extra is put again on each pass with the same growing list, so the
                        // last put carries every URI.
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uriArrayList);
                    }

                    // A chooser lets the user pick the receiving app instead of relying on a
                    // default.
                    getActivity().startActivity(Intent.createChooser(shareIntent, "Share Image!"));
                }

                else
                    {
                    Toast.makeText(getContext(), "Select Image", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

        return true;
    }

    /**
     * Restores the given hidden files. onPreExecute shows a blocking spinner on the UI thread,
     * doInBackground moves the files, and onPostExecute dismisses the spinner.
     */
    public final class UnhideTask extends AsyncTask
    {
        /**
         * Reset to true for each item; it is cleared only when a recorded original path with the
         * same file name is found.
         */
        private boolean needsBackup = true;
        ArrayList<MediaItem> items = new ArrayList();

        public UnhideTask(ArrayList<MediaItem> items)
        {
            this.items = items;
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);

            // The dialog is shown only while the activity is not finishing.
            if (progressDialog != null && !getActivity().isFinishing())
            {
                if (!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            ArrayList<String> databasePaths = new ArrayList<>();

            // Original locations saved in the store when files were hidden; matched below by file
            // name alone.
            databasePaths = storage.getList("oldPath");

            for (int i = 0; i < items.size(); i++)
            {
                File source = new File(items.get(i).path);
                String fileName = source.getName();

                needsBackup = true;

                // Restore to the recorded original location when one matches by file name
                for (int j = 0; j < databasePaths.size(); j++)
                {
                    // The recorded path's last segment is compared with the hidden file's name.
                    // For example, a hidden "x.jpg" matches a recorded ".../DCIM/x.jpg".
                    File destination = new File((String) databasePaths.get(j));
                    String folderName = destination.getName();

                    if (fileName.equals(folderName))
                    {
                        needsBackup = false;

                        // The original folder may have been removed meanwhile.
                        destination.getParentFile().mkdirs();
                        // A move that fails or would replace a file of the same name keeps the
                        // hidden copy and its recorded path.
                        if (destination.exists() || !source.renameTo(destination)) break;

                        // The used path is removed and the shortened list is saved right away, so
                        // the same location is not matched again later.
                        databasePaths.remove(j);
                        storage.putList("oldPath", databasePaths);

                        ContentValues values = new ContentValues();

                        // Only the six listed extensions are inserted into the media store, with
                        // DATA set to the new location and both dates set to the current time in
                        // milliseconds.
                        if (folderName.endsWith(".png") || folderName.endsWith(".jpg") || folderName.endsWith(".jpeg") || folderName.endsWith(".PNG")
                                || folderName.endsWith(".JPG") || folderName.endsWith(".JPEG"))
                        {
                             // The media store is told about image extensions only.
                             source.delete();

                            values.put(MediaStore.Images.Media.DATA, destination.getPath());

                            values.put(MediaStore.Images.Media.MIME_TYPE, "image");
                            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

                            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                }

                // No original location known: move into "Gallery Backup"
                if (needsBackup)
                {
                    // Fallback location under the external storage root, created on first use.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/Gallery Backup");

                    if (!dir.exists())
                    {
                        dir.mkdirs();
                    }

                    // A file with the same name already in the backup folder, or a failed move,
                    // keeps the hidden copy.
                    File destination = new File(dir + "/" + fileName);

                    // Skips to the next item when the move cannot happen, leaving the hidden copy
                    // in place.
                    if (destination.exists() || !source.renameTo(destination)) continue;
                    source.delete();

                    ContentValues values = new ContentValues();

                    if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".PNG")
                            || fileName.endsWith(".JPG") || fileName.endsWith(".JPEG"))
                    {
                        values.put(MediaStore.Images.Media.DATA, destination.getPath());

                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

                        getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            }

            // Closes the hosting activity once every item has been processed, before onPostExecute
            // runs.
            getActivity().finish();

            return null;
        }

        @Override
        protected final void onPostExecute(Object aVoid)
        {
            super.onPostExecute(aVoid);

            // Dismisses the spinner only if it is showing; it was never shown when the activity
            // was already finishing in onPreExecute.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }
}
