/*
 * Holds one User row as plain fields: name, username, row id and user id.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import java.io.Serializable;

public final class UserEntity implements Serializable {
    public String name;
    public String username;
    int rowId;
    public String userId;

}
