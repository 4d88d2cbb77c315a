package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.annotation.SuppressLint;
import android.arch.b.b.h;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class anemone_AppDatabase_Impl extends anemone_AppDatabase {
    private volatile DataDao dataDao2;
    private volatile UserDao userDao2;

    @Override
    @SuppressLint("RestrictedApi")
    public final android.arch.b.a.c b(android.arch.b.b.a_2 configuration) {
        android.arch.b.a.c.c_2 factory = configuration.a;
        Context context = configuration.b;
        android.arch.b.a.c.b_2.a_2 builder = new android.arch.b.a.c.b_2.a_2(context);
        builder.b = configuration.c;
        builder.c = new h(configuration, new h.a_2() {
            @Override
            public final void b(android.arch.b.a.b_2 db) {
                // The column lists and types here must match the expectations checked in d below,
                // or opening the database fails with IllegalStateException.
                db.c("CREATE TABLE IF NOT EXISTS `Data` (`mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `post_id` TEXT, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `user_id` TEXT)");
                db.c("CREATE TABLE IF NOT EXISTS `User` (`mName` TEXT, `mUsername` TEXT, `mid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT)");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in row 42; it must equal the first hash passed
                // to the helper below, or the open is rejected.
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"fbcc23983591eae957f779775a8418d1\")");
            }

            @Override
            public final void a(android.arch.b.a.b_2 db) {
                // Drops both tables, so any stored rows are lost when this path runs.
                db.c("DROP TABLE IF EXISTS `Data`");
                db.c("DROP TABLE IF EXISTS `User`");
            }

            @Override
            public final void a() {
                if (anemone_AppDatabase_Impl.this.e_3 != null) {
                    int _size = anemone_AppDatabase_Impl.this.e_3.size();
                    for (int i = 0; i < _size; i++) {
                        anemone_AppDatabase_Impl.this.e_3.get(i);
                    }
                }
            }

            @Override
            public final void c(android.arch.b.a.b_2 db) {
                // The database field is assigned before the tracker is set up, because tracker
                // setup reads through this instance.
                anemone_AppDatabase_Impl.this.a = db;
                initInvalidationTracker(anemone_AppDatabase_Impl.this, db);
                if (anemone_AppDatabase_Impl.this.e_3 != null) {
                    int _size = anemone_AppDatabase_Impl.this.e_3.size();
                    for (int i = 0; i < _size; i++) {
                        anemone_AppDatabase_Impl.this.e_3.get(i);
                    }
                }
            }

            @Override
            public final void d(android.arch.b.a.b_2 db) {
                // Expected schema for Data: mid is the only primary key column, marked 1; NOT NULL
                // columns are marked true.
                final Map<String, android.arch.b.b.b.a_2.a_3> _columnsData = new HashMap<>(5);
                _columnsData.put("mid", new android.arch.b.b.b.a_2.a_3("mid", "INTEGER", true, 1));
                _columnsData.put("post_id", new android.arch.b.b.b.a_2.a_3("post_id", "TEXT", false, 0));
                _columnsData.put("status", new android.arch.b.b.b.a_2.a_3("status", "INTEGER", true, 0));
                _columnsData.put("time", new android.arch.b.b.b.a_2.a_3("time", "INTEGER", true, 0));
                _columnsData.put("user_id", new android.arch.b.b.b.a_2.a_3("user_id", "TEXT", false, 0));
                final android.arch.b.b.b.a_2 _infoData = new android.arch.b.b.b.a_2("Data", _columnsData, new HashSet<>(0), new HashSet<>(0));
                new StringBuilder("hashmap ---999999999090909-----  ").append(_columnsData);
                final android.arch.b.b.b.a_2 _existingData = android.arch.b.b.b.a_2.a(db, "Data");
                // An open fails if the live table differs in any column name, type, nullability or
                // key position from this expectation.
                if (!_infoData.equals(_existingData)) {
                    throw new IllegalStateException("Migration didn't properly handle Data(com.influencer.apps.ig.story.saver.db.Data).\n Expected:\n" + _infoData + "\n Found:\n" + _existingData);
                }
                // Adding a User column requires updating the create statement, this map and the
                // migration together.
                final Map<String, android.arch.b.b.b.a_2.a_3> _columnsUser = new HashMap<>(4);
                _columnsUser.put("mName", new android.arch.b.b.b.a_2.a_3("mName", "TEXT", false, 0));
                _columnsUser.put("mUsername", new android.arch.b.b.b.a_2.a_3("mUsername", "TEXT", false, 0));
                _columnsUser.put("mid", new android.arch.b.b.b.a_2.a_3("mid", "INTEGER", true, 1));
                _columnsUser.put("user_id", new android.arch.b.b.b.a_2.a_3("user_id", "TEXT", false, 0));
                final android.arch.b.b.b.a_2 _infoUser = new android.arch.b.b.b.a_2("User", _columnsUser, new HashSet<>(0), new HashSet<>(0));
                new StringBuilder("hashmap --------  ").append(_columnsUser);
                final android.arch.b.b.b.a_2 _existingUser = android.arch.b.b.b.a_2.a(db, "User");
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle User(com.influencer.apps.ig.story.saver.db.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
            }
        }, "fbcc23983591eae957f779775a8418d1", "3d9f7bf36b1627945c94b16d08721c3a");
        // Both checks run after the builder is filled, so they only fail if the configuration
        // context or callback came back null.
        if (builder.c == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        if (builder.a == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return factory.a(new android.arch.b.a.c.b_2(builder.a, builder.b, builder.c));
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final android.arch.b.b.d a() {
        // Data and User are the tables whose changes the invalidation tracker watches; a new table
        // must be listed here.
        return new android.arch.b.b.d(this, "Data", "User");
    }

    @Override
    public final DataDao dataDao() {
        // Double-checked lazy creation: the field is volatile, so a reader outside the lock sees a
        // fully built DAO, and only one is created per database.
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

    // Sets up the temp modification-log table and cleanup statement used to track table changes, once per tracker.
    static void initInvalidationTracker(anemone_AppDatabase_Impl impl, android.arch.b.a.b_2 db) {
        android.arch.b.b.d tracker = impl.c;
        synchronized (tracker) {
            // Setup runs once per tracker; the flag is set last, under the same lock, so a failed
            // attempt is retried on the next open.
            if (tracker.d_3) {
                return;
            }
            db.a();
            try {
                db.c("PRAGMA temp_store = MEMORY;");
                db.c("PRAGMA recursive_triggers='ON';");
                db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
                db.c();
            } finally {
                db.b();
            }
            tracker.a(db);
            // Keeps only the newest log row per table_id. Example: versions 3 and 7 for table 1
            // leave just 7.
            tracker.e = db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
            tracker.d_3 = true;
        }
    }
}
