/*
 * Supplies the concrete Room database: it creates the Data and User tables, checks their shape
 * after a migration, hands out one DAO of each kind per database, and empties both tables on
 * request. createOpenHelper wraps a RoomOpenHelper whose delegate creates the tables in a fresh
 * file, records the schema hash, and runs validateMigration after the migration defined in
 * anemone_AppDatabase. The DAOs receive this object and run their statements and transactions
 * through it. The invalidation tracker watches the same two tables.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.annotation.SuppressLint;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class anemone_AppDatabase_Impl extends anemone_AppDatabase {
    private volatile DataDao dataDao2;
    private volatile UserDao userDao2;

    @Override
    @SuppressLint("RestrictedApi")
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(2) declares schema version 2, the migration's target, so a version 1 file is
        // migrated and a version 2 file opens as is.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // The column lists and types here must match the expectations checked in validateMigration below,
                // or opening the database fails with IllegalStateException.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Data` (`mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` TEXT, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `user_id` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`mName` TEXT, `mUsername` TEXT, `mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT)");
                // room_master_table keeps the schema identity hash, the same string passed to
                // RoomOpenHelper below, so a later open can tell whether the stored schema matches
                // this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fbcc23983591eae957f779775a8418d1\")");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Only the two entity tables are dropped; room_master_table stays.
                db.execSQL("DROP TABLE IF EXISTS `Data`");
                db.execSQL("DROP TABLE IF EXISTS `User`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // The null check covers a database built without extra callbacks.
                if (anemone_AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = anemone_AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        anemone_AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialized and before user
                // onOpen callbacks run, so both see the opened database.
                anemone_AppDatabase_Impl.this.mDatabase = db;
                internalInitInvalidationTracker(db);
                if (anemone_AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = anemone_AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < _size; i++) {
                        anemone_AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase db) {
                final Map<String, TableInfo.Column> _columnsData = new HashMap<>(5);
                // Column arguments are the name, the type, a not-null flag and the primary key
                // position; mid is the only key column, at position 1.
                _columnsData.put("mid", new TableInfo.Column("mid", "INTEGER", true, 1));
                _columnsData.put("post_id", new TableInfo.Column("post_id", "TEXT", false, 0));
                _columnsData.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsData.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsData.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
                // The empty sets state that no foreign keys or indices are expected.
                final TableInfo _infoData = new TableInfo("Data", _columnsData, new HashSet<>(0), new HashSet<>(0));
                // TableInfo.read inspects the live table, so a User table still lacking mName or
                // mUsername fails the check below.
                final TableInfo _existingData = TableInfo.read(db, "Data");
                if (!_infoData.equals(_existingData)) {
                    throw new IllegalStateException("Migration didn't properly handle Data(com.influencer.apps.ig.story.saver.db.Data).\n Expected:\n" + _infoData + "\n Found:\n" + _existingData);
                }
                final Map<String, TableInfo.Column> _columnsUser = new HashMap<>(4);
                _columnsUser.put("mName", new TableInfo.Column("mName", "TEXT", false, 0));
                _columnsUser.put("mUsername", new TableInfo.Column("mUsername", "TEXT", false, 0));
                _columnsUser.put("mid", new TableInfo.Column("mid", "INTEGER", true, 1));
                _columnsUser.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, new HashSet<>(0), new HashSet<>(0));
                final TableInfo _existingUser = TableInfo.read(db, "User");
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle User(com.influencer.apps.ig.story.saver.db.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
            }
        }, "fbcc23983591eae957f779775a8418d1", "3d9f7bf36b1627945c94b16d08721c3a");
        // The helper factory from the builder's configuration opens the file under the configured
        // name with the callback above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected final InvalidationTracker createInvalidationTracker() {
        // Data and User are the tables watched for changes.
        return new InvalidationTracker(this, "Data", "User");
    }

    @Override
    public final DataDao dataDao() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside synchronized stops two threads from each creating a DAO.
        if (dataDao2 != null) {
            return dataDao2;
        } else {
            synchronized (this) {
                if (dataDao2 == null) {
                    dataDao2 = new DataDao_Impl(this);
                }
                return dataDao2;
            }
        }
    }

    @Override
    public final UserDao userDao() {
        if (userDao2 != null) {
            return userDao2;
        } else {
            synchronized (this) {
                if (userDao2 == null) {
                    userDao2 = new UserDao_Impl(this);
                }
                return userDao2;
            }
        }
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or, on an
            // exception, neither is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `Data`");
            db.execSQL("DELETE FROM `User`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
