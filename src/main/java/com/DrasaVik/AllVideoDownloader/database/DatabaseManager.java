/*
 * Stores and reads browsing history and bookmarks. A caller constructs it, calls open to put a
 * readable or writable handle in the shared database field, then inserts history rows or reads
 * either table as a list, newest first.
 */
package com.DrasaVik.AllVideoDownloader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseManager {
    public final DatabaseHelper helper;
    
    public SQLiteDatabase database;

    public DatabaseManager(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Must run before any insert or query, since they all use the database field set here.
     */
    public final void open(boolean writable) {
        if (writable)
            database = helper.getWritableDatabase();
        else
            database = helper.getReadableDatabase();
    }

    /**
     * Rows with a blank title or URL, or a negative time, are dropped silently; title and URL are
     * stored trimmed, so "  news " is saved as "news".
     */
    public final void insertHistory(HistoryItem item) {
        if (null == item.title || item.title.trim().isEmpty())
            return;
        if (null == item.url || item.url.trim().isEmpty())
            return;
        if (item.time < 0)
            return;
        ContentValues values = new ContentValues();
        values.put("TITLE", item.title.trim());
        values.put("URL", item.url.trim());
        values.put("TIME", item.time);
        database.insert("HISTORY", null, values);
    }

    /**
     * Reads columns by position, so it relies on the queries selecting TITLE, URL and TIME in that
     * order.
     */
    private static HistoryItem readRow(Cursor cursor) {
        HistoryItem item = new HistoryItem();
        item.title = cursor.getString(0);
        item.url = cursor.getString(1);
        item.time = cursor.getLong(2);
        return item;
    }

    public final List<HistoryItem> getBookmarks() {
        List<HistoryItem> list = new ArrayList<>();
        // An empty table yields an empty list, because moveToFirst on no rows leaves the cursor
        // already after the last row.
        Cursor cursor = database.query("BOOKMARKS", new String[]{"TITLE", "URL", "TIME"}, null, null, null,
                null, "TIME desc"
        );
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                list.add(readRow(cursor));
            cursor.close();
        }
        return list;
    }

    public final List<HistoryItem> getHistory() {
        List<HistoryItem> list = new ArrayList<>();
        Cursor cursor = database.query("HISTORY", new String[]{"TITLE", "URL", "TIME"}, null, null, null,
                null, "TIME desc"
        );
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                list.add(readRow(cursor));
            cursor.close();
        }
        return list;
    }
}
