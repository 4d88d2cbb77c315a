package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.model;

/**
 * A row of the Data table: one story (post_id) of a user, with its status and the time it was
 * stored in milliseconds. A mid of 0 lets the database pick the id on insert.
 */
public final class DataEntity {
    public int mid;
    public String postId;
    public int status;
    public long time;
    /**
     * Together with postId this names one story of one user.
     */
    public String userId;
}
