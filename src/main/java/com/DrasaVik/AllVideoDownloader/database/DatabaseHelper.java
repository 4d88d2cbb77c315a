/*
 * Creates and opens the app's SQLite database, building six tables on first creation: bookmarks
 * and history rows of title, URL and time, three one-column domain lists, and a grid table of
 * title, URL, file name and ordinal.
 */
package com.DrasaVik.AllVideoDownloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Version 1; SQLiteOpenHelper calls onUpgrade only when this number is raised above the
        // stored one.
        super(context, "Ninja4.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE BOOKMARKS ( TITLE text, URL text, TIME integer)");
        database.execSQL("CREATE TABLE HISTORY ( TITLE text, URL text, TIME integer)");
        database.execSQL("CREATE TABLE WHITELIST ( DOMAIN text)");
        database.execSQL("CREATE TABLE JAVASCRIPT ( DOMAIN text)");
        database.execSQL("CREATE TABLE COOKIE ( DOMAIN text)");
        database.execSQL("CREATE TABLE GRID ( TITLE text, URL text, FILENAME text, ORDINAL integer)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
    }

}
