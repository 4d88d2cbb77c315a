/*
 * Orders MediaItems with folders before plain videos by comparing the second item's isFolder with
 * the first's; two items of the same kind compare equal.
 */
package com.DrasaVik.AllVideoDownloader.hidden;

import com.DrasaVik.AllVideoDownloader.download.MediaItem;

import java.util.Comparator;

final class VideoComparator implements Comparator {
    VideoComparator(HiddenVideoFragment receiver) {
        this.fragment = receiver;
    }

    @Override
    public final int compare(Object object, Object object2) {
        return Boolean.compare(((MediaItem) object2).isFolder, ((MediaItem) object).isFolder);
    }

    final HiddenVideoFragment fragment;
}
