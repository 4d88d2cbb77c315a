/*
 * Holds the open tabs in one process-wide list; every method locks on the class, so calls from
 * different threads each see a change whole.
 */
package com.DrasaVik.AllVideoDownloader.anemone_View;

import java.util.LinkedList;
import java.util.List;

/**
 * The open tabs, in the order of the tab strip.
 */
public final class AlbumStack {

    private static final List<AlbumContainer> albums = new LinkedList<>();

    public static synchronized void add(AlbumContainer album) {
        albums.add(album);
    }

    /**
     * Shifts the tab at index and those after it one place right; an index equal to size()
     * appends.
     */
    public static synchronized void insert(AlbumContainer album, int index) {
        albums.add(index, album);
    }

    public static synchronized void set(AlbumContainer album, int index) {
        albums.set(index, album);
    }

    public static synchronized void remove(AlbumContainer album) {
        albums.remove(album);
    }

    public static synchronized int indexOf(AlbumContainer album) {
        return albums.indexOf(album);
    }

    public static synchronized AlbumContainer get(int index) {
        return albums.get(index);
    }

    public static synchronized int size() {
        return albums.size();
    }

    /**
     * Returns the stored list itself, not a copy, so a change made through it shows in every later
     * call.
     */
    public static synchronized List<AlbumContainer> list() {
        return albums;
    }

    public static synchronized void clear() {
        albums.clear();
    }
}
