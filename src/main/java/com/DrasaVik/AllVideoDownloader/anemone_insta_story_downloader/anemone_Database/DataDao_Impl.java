/*
 * Runs the two Data deletions against a RoomDatabase, each as one reusable SQL statement inside
 * its own transaction. The constructor builds an insertion adapter and two SharedSQLiteStatement
 * holders once. deleteAll and deleteOlderThan then acquire the cached statement, execute it, and
 * release it after the transaction ends. A shared statement reuses one compiled statement while it
 * is free, so repeated calls avoid compiling the SQL again.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.model.DataEntity;

public final class DataDao_Impl implements DataDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<DataEntity> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteOlderStatement;

    public DataDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DataEntity>(database) {
            @Override
            public final void bind(SupportSQLiteStatement statement, DataEntity entity) {
                statement.bindLong(1, entity.mid);
                if (entity.postId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.postId);
                }
                statement.bindLong(3, entity.status);
                statement.bindLong(4, entity.time);
                if (entity.userId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.userId);
                }
            }

            @Override
            public final String createQuery() {
                // nullif(?, 0) turns a mid of 0 into NULL, so SQLite assigns the next
                // autoincrement id; a mid of 7 is stored as 7, and INSERT OR ABORT fails if 7
                // already exists.
                return "INSERT OR ABORT INTO `Data`(`mid`,`post_id`,`status`,`time`,`user_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM Data";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public final String createQuery() {
                return "DELETE FROM Data Where time < ?";
            }
        };
    }

    @Override
    public final void deleteAll() {
        final SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Marked successful only after the delete returns, so an exception leaves
            // endTransaction to roll the work back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    @Override
    public final void deleteOlderThan(long time) {
        final SupportSQLiteStatement stmt = this.deleteOlderStatement.acquire();
        this.database.beginTransaction();
        try {
            // Strict less-than: with time 1000, a row stamped 999 is deleted and a row stamped
            // 1000 is kept.
            stmt.bindLong(1, time);
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOlderStatement.release(stmt);
        }
    }
}
