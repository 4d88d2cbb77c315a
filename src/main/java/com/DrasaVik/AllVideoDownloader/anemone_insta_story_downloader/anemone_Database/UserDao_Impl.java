/*
 * Implements User table access on a RoomDatabase: inserts go through an insertion adapter, the two
 * deletes through cached shared statements, and a username lookup maps cursor rows back into
 * UserEntity objects. Each write runs in its own transaction, which commits only if the statement
 * finished without throwing. The statements are built once in the constructor and reused across
 * calls. Each read opens a fresh query object and closes the cursor and the query in finally.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByUserIdStatement;

    public UserDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
            @Override
            public final void bind(SupportSQLiteStatement stmt, UserEntity value) {
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.username == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.username);
                }
                // A rowId of 0 becomes NULL through nullif in the query, letting SQLite pick the
                // next autoincrement id; any other value is inserted as given and aborts on a
                // duplicate key.
                stmt.bindLong(3, value.rowId);
                if (value.userId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.userId);
                }
            }

            @Override
            public final String createQuery() {
                return "INSERT OR ABORT INTO `User`(`mName`,`mUsername`,`mid`,`user_id`) VALUES (?,?,nullif(?, 0),?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM User";
            }
        };
        this.deleteByUserIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "delete from User where user_id = ?";
            }
        };
    }

    @Override
    public final long insert(UserEntity value) {
        this.database.beginTransaction();
        try {
            // insertAndReturnId returns the new row's SQLite row id, which equals mid here because
            // mid is the INTEGER PRIMARY KEY.
            final long _result = insertionAdapter.insertAndReturnId(value);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    @Override
    public final void deleteByUserId(String user_id) {
        final SupportSQLiteStatement stmt = this.deleteByUserIdStatement.acquire();
        this.database.beginTransaction();
        try {
            // A null user_id is bound as NULL, and user_id = NULL is never true in SQL, so such a
            // call deletes no rows, not even rows whose user_id is NULL.
            if (user_id == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, user_id);
            }
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByUserIdStatement.release(stmt);
        }
    }

    @Override
    public final List<UserEntity> findByUsername(String username) {
        // A new query object is taken per call and handed back through _statement.release() in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from User where mUsername = ?", 1);
        // As in deleteByUserId, a null username matches no rows, so the result is an empty list.
        if (username == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, username);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is absent from the result.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("mName");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("mid");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            // getCount sizes the list up front; zero matches give an empty list, never null.
            final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserEntity _item = new UserEntity();
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.username = _cursor.getString(_cursorIndexOfUsername);
                // mid is read with getInt because rowId is an int.
                _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
