/*
 * Declares inserting User rows, finding them by username, and deleting all rows or one user's
 * rows.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import java.util.List;

public interface UserDao{

    long insert(UserEntity value);

    List<UserEntity> findByUsername(String username);

    void deleteAll();

    void deleteByUserId(String user_id);
}
