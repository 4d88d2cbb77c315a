package com.DrasaVik.AllVideoDownloader.download;

import java.util.ArrayList;

/**
 * One video or image row of the download manager and the private space; a folder row holds its
 * files in children.
 */
public class MediaItem {
    public String path;
    public String name;
    public String title;
    public String thumbnail;
    public String duration;
    public String folder;
    public String parentPath;
    public boolean selected;
    public boolean isFolder;
    /**
     * Holds the files of a folder row; see isFolder.
     */
    public ArrayList<MediaItem> children;
}
