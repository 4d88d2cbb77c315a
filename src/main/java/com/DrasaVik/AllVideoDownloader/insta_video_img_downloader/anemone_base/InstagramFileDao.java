/*
 * Reads and writes rows of the instagram_file table, where a row with userImg = 1 holds an
 * account's profile image and other rows hold downloaded images or videos. Every method that
 * reaches the database opens its own writable connection through a new InstaDbHelper built on the
 * static anemone_insta_vid_down_main.context, then closes it before returning, so that context
 * must be set first and no connection is kept between calls. Count methods report how many rows
 * match an account and path, insert methods add rows, refresh methods move updateTime to now, and
 * list methods return records ordered by updateTime or id.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.model.InstagramVideoRecord;

import java.util.ArrayList;
import java.util.List;

public final class InstagramFileDao {

    /**
     * Written into showStatus only by insertImageRecord; insertVideoRecord leaves that column
     * NULL.
     */
    private String showStatus="1";

    /**
     * Returns "" for a null account and null when no profile row exists. Otherwise it returns the
     * imgPath of the last row the cursor yields; the query has no ORDER BY, so with several
     * profile rows the row chosen is not fixed.
     */
    public static String getUserImagePath(String accountNumber) {
        if (accountNumber==null){
            return "";
        }
        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select imgPath  from instagram_file where accountNumber = ? and userImg == 1",new String[]{accountNumber});
        String path =null;
        while (cursor.moveToNext()){
            path= cursor.getString(0);
        }
        cursor.close();
        writableDatabase.close();
        return path;
    }
    /**
     * count(*) always yields exactly one row, so the loop reads it once. The getCount value is
     * replaced at once, and count ends as the number of profile rows for the account.
     */
    public static Integer countUserImages(String accountNumber){
        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select count(*) from instagram_file where accountNumber = ? and userImg = 1",new String[]{accountNumber});
        int count=cursor.getCount();
        count=0;
        while (cursor.moveToNext()){
          count= cursor.getInt(0);
        }
        cursor.close();
        writableDatabase.close();
        return count;
    }
    /**
     * Counts rows for this account whose videoPath equals the given path; 0 means that video has
     * no row for the account yet.
     */
    public static Integer countVideoRecords(String accountNumber,String videoPath){
        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select count(*) from instagram_file where accountNumber = ? and videoPath = ?",new String[]{accountNumber,videoPath});
        int count=cursor.getCount();
        count=0;
        while (cursor.moveToNext()){
            count= cursor.getInt(0);
        }
        cursor.close();
        writableDatabase.close();
        return count;
    }
    /**
     * Returns 0 for a null account without opening the database; otherwise counts rows matching
     * both the account and imgPath.
     */
    public static Integer countImageRecords(String accountNumber,String imgPath){
        if (accountNumber==null){
            return 0;
        }
        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select count(*) from instagram_file where accountNumber = ? and imgPath = ?",new String[]{accountNumber,imgPath});
        int count=cursor.getCount();
        count=0;
        while (cursor.moveToNext()){
            count= cursor.getInt(0);
        }
        cursor.close();
        writableDatabase.close();
        return count;
    }

    /**
     * This is an instance method because it reads the showStatus field. likeStatus always starts
     * at 0, videoPath and status stay NULL, and createTime takes its column default.
     */
    public final void insertImageRecord(String username, String accountNumber, String downPath, String imgPath, Integer userImg,int hideStatus, long updateTime) {
        SQLiteDatabase sqLiteDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        sqLiteDatabase.execSQL("insert into " +
                        "instagram_file (" +
                        "username," +
                        "accountNumber," +
                        "downPath," +
                        "imgPath," +
                        "userImg," +
                        "showStatus," +
                        "updateTime," +
                        "likeStatus," +
                        "hideStatus) " +
                        "values (?,?,?,?,?,?,?,?,?);"
                , new Object[]{
                        username,
                        accountNumber,
                        downPath,
                        imgPath,
                        userImg,
                        showStatus,
                        updateTime,
                        0,
                        hideStatus
                }
        );
        sqLiteDatabase.close();
    }
    /**
     * The eight column names match the eight placeholders. imgPath, status and showStatus stay
     * NULL, and likeStatus starts at 0.
     */
    public static void insertVideoRecord(String username, String accountNumber, String downPath, String videoPath, Integer userImg,int hideStatus, long updateTime) {
        SQLiteDatabase sqLiteDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        sqLiteDatabase.execSQL("insert into " +
                        "instagram_file (" +
                        "username," +
                        "accountNumber," +
                        "downPath," +
                        "videoPath," +
                        "userImg," +
                        "updateTime," +
                        "likeStatus," +
                        "hideStatus) " +
                        "values (?,?,?,?,?,?,?,?);"
                , new Object[]{
                        username,
                        accountNumber,
                        downPath,
                        videoPath,
                        userImg,
                        updateTime,
                        0,
                        hideStatus
                }
        );
        sqLiteDatabase.close();
        System.out.println("保存完毕");
    }
    /**
     * Sets updateTime to the current millis on every row with this imgPath, across all accounts.
     * That moves them to the front of lists ordered by updateTime desc.
     */
    public static void refreshImageRecord(String imgPath){
        InstaDbHelper instaDbHelper = new InstaDbHelper(anemone_insta_vid_down_main.context);
        long updateTime = System.currentTimeMillis();
        SQLiteDatabase writableDatabase = instaDbHelper.getWritableDatabase();
        writableDatabase.execSQL("update instagram_file SET updateTime = ? WHERE imgPath = ?;",
                new Object[]{updateTime,imgPath});
        writableDatabase.close();
    }
    /**
     * Same as refreshImageRecord, but matches rows by videoPath.
     */
    public static void refreshVideoRecord(String videoPath){
        InstaDbHelper instaDbHelper = new InstaDbHelper(anemone_insta_vid_down_main.context);
        long updateTime = System.currentTimeMillis();
        SQLiteDatabase writableDatabase = instaDbHelper.getWritableDatabase();
        writableDatabase.execSQL("update instagram_file SET updateTime = ? WHERE videoPath = ?;",
                new Object[]{updateTime,videoPath});
        writableDatabase.close();
    }

    /**
     * Updates only the account's profile rows. The integer 1 bound to the varchar showStatus
     * column is stored by SQLite as the text '1', the same as the showStatus field writes.
     */
    public static void updateUserImagePath(String accountNumber, String imgPath) {
        SQLiteDatabase sqLiteDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        sqLiteDatabase.execSQL("update instagram_file SET imgPath = ?,showStatus = ? WHERE userImg = 1 and accountNumber = ?;",
                new Object[]{imgPath, 1,accountNumber});
        sqLiteDatabase.close();
    }

    /**
     * Returns 0 for a null account without touching the database; otherwise it gives the number of
     * profile rows for the account, read from the single count(*) row.
     */
    public static int countUserRecords(String accountNumber) {
        if (accountNumber==null){
            return 0;
        }
        SQLiteDatabase sqLiteDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from instagram_file where userImg = 1 and accountNumber = ?", new String[]{accountNumber});
        int count = cursor.getCount();
        count=0;
        while (cursor.moveToNext()){
             count =cursor.getInt(0);
        }
        cursor.close();
        sqLiteDatabase.close();
        return count;
    }

    /**
     * Returns every non-profile row of the account, highest id (latest inserted) first. downPath
     * and likeStatus are not read, so they are not set on the items.
     */
    public static List<InstagramVideoRecord> listVideoRecords(String accountNumber){
        InstaDbHelper instaDbHelper = new InstaDbHelper(anemone_insta_vid_down_main.context);
        List<InstagramVideoRecord> list =new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = instaDbHelper.getWritableDatabase();
        // In SQL, userImg != 1 is not true for a NULL userImg, so rows inserted with a null
        // userImg are left out along with profile rows.
        Cursor cursor = sqLiteDatabase.rawQuery("select username,accountNumber,imgPath,videoPath,status,id from instagram_file where userImg != 1 and accountNumber = ? Order by id desc;",new String[]{accountNumber});
        while (cursor.moveToNext()){
            InstagramVideoRecord item = new InstagramVideoRecord();
            item.username=cursor.getString(0);
            item.accountNumber=cursor.getString(1);
            item.imgPath=cursor.getString(2);
            item.videoPath=cursor.getString(3);
            item.status=cursor.getString(4);
            item.id=cursor.getInt(5);
            list.add(item);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    /**
     * Returns null, not an empty list, for a null account. With a null count, all non-profile rows
     * come back newest updateTime first. With a count, the inner query takes the newest count rows
     * and the outer query reverses them: updateTimes 10, 20, 30, 40 with count "2" give 40, 30
     * inside and 30, 40 as the result.
     */
    public static List<InstagramVideoRecord> listRecentVideos(String accountNumber ,String count){
        if (accountNumber==null){
            return null;
        }
        InstaDbHelper instaDbHelper = new InstaDbHelper(anemone_insta_vid_down_main.context);
        String sql;
        String[] arg2;
        if (count ==null){
            sql="select username,accountNumber,imgPath,videoPath,status,downPath,id,likeStatus,id from instagram_file where userImg != 1 and accountNumber = ? Order by updateTime desc;";
            arg2= new String[]{accountNumber};
        }else {
            arg2=new String[]{accountNumber,String.valueOf(count)};
            sql="select username,accountNumber,imgPath,videoPath,status,downPath,id,likeStatus,id from (" +
                    "select username,accountNumber,imgPath,videoPath,status,downPath,id,updateTime," +
                    "likeStatus from instagram_file where userImg != 1 and accountNumber = ? order by updateTime desc limit ?) s order by s.updateTime asc;";
        }
        List<InstagramVideoRecord> list =new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = instaDbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,arg2);
        while (cursor.moveToNext()){
            InstagramVideoRecord item = new InstagramVideoRecord();
            item.username= cursor.getString(0);
            item.accountNumber= cursor.getString(1);
            item.imgPath= cursor.getString(2);
            item.videoPath= cursor.getString(3);
            item.status= cursor.getString(4);
            item.downPath= cursor.getString(5);
            item.id= cursor.getInt(6);
            item.likeStatus= cursor.getInt(7);
            // Column 8 is id again, so this leaves item.id at the value set from column 6.
            item.id= cursor.getInt(8);

            list.add(item);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * Collects liked, unhidden rows from every account, profile rows included if flagged, newest
     * updateTime first.
     */
    public static List<InstagramVideoRecord> listLikedRecords() {
        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select username,accountNumber,imgPath,videoPath,status,downPath,id,likeStatus from " +
                "instagram_file where likeStatus = 1 and hideStatus = 0 order by updateTime desc;", null);
        List<InstagramVideoRecord> list = new ArrayList<>();
        while (cursor.moveToNext()){
            InstagramVideoRecord item = new InstagramVideoRecord();
            item.username    = cursor.getString(0);
            item.accountNumber= cursor.getString(1);
            item.imgPath     = cursor.getString(2);
            item.videoPath   = cursor.getString(3);
            item.status      = cursor.getString(4);
            item.downPath    = cursor.getString(5);
            item.id          = cursor.getInt(6);
            item.likeStatus  = cursor.getInt(7);
            list.add(item);
        }
        cursor.close();
        writableDatabase.close();
        return list;
    }

    /**
     * Sets showStatus and updateTime together on every profile row of the account; media rows are
     * not touched.
     */
    public static void updateUserShowStatus(String accountNumber, String status, long updateTime) {
        SQLiteDatabase sqLiteDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        sqLiteDatabase.execSQL("update instagram_file SET showStatus = ?,updateTime = ? WHERE userImg = 1 and accountNumber = ?;",
                new Object[]{status,updateTime, accountNumber});
        sqLiteDatabase.close();
    }

    /**
     * Returns 0 for a null account or when no profile row exists; otherwise it returns the
     * hideStatus of the last profile row the cursor yields.
     */
    public static int getHideStatus(String accountNumber) {
        if (accountNumber==null){
            return 0;
        }
        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery("select hideStatus from " +
                "instagram_file where  userImg = 1 and accountNumber = ?", new String[]{accountNumber});
        int count =0;
        while (cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();
        writableDatabase.close();
        return count;
    }
}
