/*
 * Sorts a list of MediaItem entries in place, by file name or by last-modified time and in either
 * direction, and remembers the chosen sort through HideUtils. The constructor keeps the caller's
 * list and stores Name and Asending for any sort setting that is still absent, so later reads find
 * a value. sortBy picks one of four comparator inner classes from its two strings and then saves
 * both strings, so the last choice can be read back from HideUtils.
 */
package com.DrasaVik.AllVideoDownloader.anemone_HideVideo;

import android.content.Context;

import com.DrasaVik.AllVideoDownloader.download.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public final class HideLoaderTask {

    /**
     * Keys under which HideUtils stores the sort field and the sort direction.
     */
    public static String sortKeyName = "Nameofsorting";
    public static String sortKeyOrder = "Typeofsorting";
    Context context;
    HiddenImageLoader listener;
    ArrayList<MediaItem> files = new ArrayList<>();

    public HideLoaderTask(Context cntx, ArrayList<MediaItem> files, HiddenImageLoader listener) {
        this.context = cntx;
        // The caller's list itself is kept, so sorting reorders the list the caller holds.
        this.files = files;
        this.listener = listener;

        if (HideUtils.getValue(context, sortKeyName) == null)
            HideUtils.putValue(context, sortKeyName, "Name");
        if (HideUtils.getValue(context, sortKeyOrder) == null)
            HideUtils.putValue(context, sortKeyOrder, "Asending");
    }

    /**
     * Both strings match case-insensitively, and a pair that matches none of the four branches
     * leaves the list unsorted but is still saved. Any exception skips the saving and is
     * swallowed.
     */
    public final void sortBy(String sorttype, String asendingdesnding) {
        try {
            if (sorttype.equalsIgnoreCase("Name") && asendingdesnding.equalsIgnoreCase("Asending")) {
                if (files.size() > 0 && files != null)
                    Collections.sort(files, new NameAscComparator());
            } else if (sorttype.equalsIgnoreCase("Name") && asendingdesnding.equalsIgnoreCase("Desending")) {
                if (files.size() > 0 && files != null)
                    Collections.sort(files, new NameDescComparator());
            } else if (sorttype.equalsIgnoreCase("Last modifyDate") && asendingdesnding.equalsIgnoreCase("Asending")) {
                if (files.size() > 0 && files != null)
                    Collections.sort(files, new ModifiedAscComparator());
            } else if (sorttype.equalsIgnoreCase("Last modifyDate") && asendingdesnding.equalsIgnoreCase("Desending")) {
                if (files.size() > 0 && files != null)
                    Collections.sort(files, new ModifiedDescComparator());
            }

            HideUtils.putValue(context, sortKeyName, sorttype);
            HideUtils.putValue(context, sortKeyOrder, asendingdesnding);
        } catch (Exception e) {
        }
    }

    /**
     * Orders oldest first by the file at path; a file that does not exist has a lastModified of 0,
     * so it sorts before every existing one.
     */
    final class ModifiedAscComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {


            MediaItem ifl1 = (MediaItem) o1;
            MediaItem ifl2 = (MediaItem) o2;

            return new Date(new File(ifl1.path).lastModified()).compareTo(new Date(new File(ifl2.path).lastModified()));
        }
    }

    final class NameAscComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {

            MediaItem ifl1 = (MediaItem) o1;
            MediaItem ifl2 = (MediaItem) o2;
            // Only the last path segment of name is compared, ignoring case: for 'x/Zed.mp4' and
            // 'b.mp4' it compares 'Zed.mp4' with 'b.mp4', so 'b.mp4' comes first.
            return new File(ifl1.name).getName().compareToIgnoreCase(new File(ifl2.name).getName());
        }
    }

    final class NameDescComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {

            MediaItem ifl1 = (MediaItem) o1;
            MediaItem ifl2 = (MediaItem) o2;

            // Same key as NameAscComparator with the arguments swapped, which gives the reverse
            // order.
            return new File(ifl2.name).getName().compareToIgnoreCase(new File(ifl1.name).getName());
        }
    }

    final class ModifiedDescComparator implements Comparator {

        @Override
        public final int compare(Object o1, Object o2) {
            MediaItem ifl1 = (MediaItem) o1;
            MediaItem ifl2 = (MediaItem) o2;
            // Arguments are swapped relative to ModifiedAscComparator, so the newest files come
            // first.
            return new Date(new File(ifl2.path).lastModified()).compareTo(new Date(new File(ifl1.path).lastModified()));
        }
    }
}
