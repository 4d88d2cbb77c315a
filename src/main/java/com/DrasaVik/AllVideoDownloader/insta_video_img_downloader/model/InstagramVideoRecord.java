package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.model;

/**
 * One row of the instagram_file table, as InstagramFileDao reads it.
 */
public class InstagramVideoRecord {
    public String username, accountNumber, imgPath, videoPath, status, downPath, userContent;
    public int id, likeStatus, type;
}
