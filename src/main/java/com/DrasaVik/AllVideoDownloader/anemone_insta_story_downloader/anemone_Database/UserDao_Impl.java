package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
    private final f database;
    private final c insertionAdapter;
    private final b_2 updateAdapter;
    private final j deleteAllStatement;
    private final j deleteByUserIdStatement;

    public UserDao_Impl(f database) {
        this.database = database;
        this.insertionAdapter = new c(database) {
            @Override
            public final void a(android.arch.b.a.f stmt, Object o) {
                UserEntity value = (UserEntity) o;
                if (value.name == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.name);
                }
                if (value.username == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.username);
                }
                // A rowId of 0 is turned into NULL by nullif, which lets SQLite autoincrement mid.
                stmt.a(3, value.rowId);
                if (value.userId == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.userId);
                }
            }

            @Override
            public final String a() {
                return "INSERT OR ABORT INTO `User`(`mName`,`mUsername`,`mid`,`user_id`) VALUES (?,?,nullif(?, 0),?)";
            }
        };
        this.updateAdapter = new b_2<UserEntity>(database) {
            @Override
            public final String a() {
                return "UPDATE OR ABORT `User` SET `mName` = ?,`mUsername` = ?,`mid` = ?,`user_id` = ? WHERE `mid` = ?";
            }
        };
        this.deleteAllStatement = new j(database) {
            @Override
            public final String a() {
                return "DELETE FROM User";
            }
        };
        this.deleteByUserIdStatement = new j(database) {
            @Override
            public final String a() {
                return "delete from User where user_id = ?";
            }
        };
    }

    @Override
    public final long insert(UserEntity value) {
        this.database.c();
        try {
            // The insert and the success mark share one transaction; if the insert throws, it ends
            // without success and rolls back.
            final long _result = insertionAdapter.a(value);
            this.database.e();
            return _result;
        } finally {
            this.database.d();
        }
    }

    @Override
    public final void deleteAll() {
        final android.arch.b.a.f stmt = this.deleteAllStatement.b();
        this.database.c();
        try {
            stmt.a();
            this.database.e();
        } finally {
            this.database.d();
            this.deleteAllStatement.a(stmt);
        }
    }

    @Override
    public final void deleteByUserId(String user_id) {
        final android.arch.b.a.f stmt = this.deleteByUserIdStatement.b();
        this.database.c();
        // A null id is bound as SQL NULL. The comparison user_id = NULL is never true in SQL, so
        // no rows are deleted.
        if (user_id == null) {
            try {
                stmt.a(1);
            } catch (Throwable error) {
                this.database.d();
                this.deleteByUserIdStatement.a(stmt);
            }
        } else {
            stmt.a(1, user_id);
        }
        stmt.a();
        this.database.e();
        this.database.d();
        this.deleteByUserIdStatement.a(stmt);
    }

    @Override
    public final List<UserEntity> findByUsername(String username) {
        // A new query object is taken per call and handed back through _statement.b() in finally.
        final i _statement = i.a("select * from User where mUsername = ?");
        if (username == null) {
            // Sets the bind type of argument 1 to NULL. As with = NULL, the query then matches no
            // rows.
            _statement.e[1] = 1;
        } else {
            _statement.a(1, username);
        }
        final f db = this.database;
        db.b();
        final Cursor _cursor = db.b.a().a(_statement);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("mName");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("mUsername");
            final int _cursorIndexOfRowId = _cursor.getColumnIndexOrThrow("mid");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            // Sized from the row count; the result holds one entity per row in cursor order.
            final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserEntity _item = new UserEntity();
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.username = _cursor.getString(_cursorIndexOfUsername);
                _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, even when a column lookup
            // throws because the schema lacks that column.
            _cursor.close();
            _statement.b();
        }
    }
}
