/*
 * Holds one history or bookmark row; the empty constructor gives a null title and URL and time
 * zero.
 */
package com.DrasaVik.AllVideoDownloader.database;

public final class HistoryItem {
    
    public HistoryItem() {
        this.title = null;
        this.url = null;
        this.time = 0;
    }

    public HistoryItem(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }
    
    String title;
    String url;
    long time;
}
