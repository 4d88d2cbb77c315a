/*
 * Declares deleting every Data row or only rows older than a time.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

public interface DataDao {

    public void deleteAll();

    public void deleteOlderThan(long time);
}
