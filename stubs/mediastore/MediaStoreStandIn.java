/*
 * Stand-in for the device's media store: the "media" content provider that MediaStore's URIs
 * reach, which Robolectric does not have. Its rows live in one in-memory SQLite table; a run or a
 * test registers it under the "media" authority and inserts a row for each media file on the
 * device, as the device's media scanner would. The video and image URIs see their own kind of row,
 * the files URI sees them all.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;

public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, bucket_display_name TEXT, duration TEXT, datetaken INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER,"
                + " media_type INTEGER)");
        return true;
    }

    /** MediaStore's media_type of the URI's kind: 1 images, 3 video; null for the files URI. */
    private static String kind(Uri uri) {
        String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        // An audio URI gets no media_type filter here, so it sees every row, unlike the device's
        // media store, which returns only audio rows for it.
        return type.equals("images") ? "1" : type.equals("video") ? "3" : null;
    }

    private static String where(Uri uri, String selection) {
        String kind = kind(uri);
        if (kind == null) return selection;
        return selection == null ? "media_type=" + kind : "(" + selection + ") AND media_type=" + kind;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db.query("files", projection, where(uri, selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String kind = kind(uri);
        if (kind != null) row.put("media_type", Integer.valueOf(kind));
        File file = new File(row.getAsString("_data"));
        if (!row.containsKey("_display_name")) row.put("_display_name", file.getName());
        if (!row.containsKey("bucket_display_name")) row.put("bucket_display_name", file.getParentFile().getName());
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
