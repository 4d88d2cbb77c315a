/*
 * Opens the SQLite database instaDown at schema version 2. It holds one table, instagram_file,
 * whose rows record downloaded files and user images per account, with like and hide flags.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class InstaDbHelper extends SQLiteOpenHelper {

    public InstaDbHelper(Context context) {
        super(context, "instaDown", null, 2);
    }

    /**
     * Creates the full version-2 table with likeStatus and hideStatus already present, so a fresh
     * install never runs onUpgrade; createTime is filled with local time on insert.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE instagram_file (id integer primary key autoincrement, " +
                "username varchar(100)," +
                "accountNumber varchar(100), " +
                "downPath varchar(1000)," +
                "imgPath varchar(1000)," +
                "videoPath varchar(1000)," +
                "userImg varchar(1000)," +
                "status varchar(1)," +
                "showStatus varchar(1), " +
                "createTime TIMESTAMP default (datetime('now', 'localtime'))," +
                "updateTime long(20)," +
                "likeStatus int(1) DEFAULT (0)," +
                "hideStatus int(1) DEFAULT (0)) ;");
    }

    /**
     * Adds the likeStatus and hideStatus columns with default 0, so existing rows read 0 for both;
     * oldVersion and newVersion are not consulted.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("onUpgrade 数据库被更新了");
        db.execSQL("alter table instagram_file add likeStatus int(1) DEFAULT (0);");
        db.execSQL("alter table instagram_file add hideStatus int(1) DEFAULT (0);");
    }
}
