/*
 * Defines the Room database file StorySaver with Data and User DAOs, one lazily created shared
 * instance, and the migration from version 1 to 2.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

public abstract class anemone_AppDatabase extends RoomDatabase {
    private  static anemone_AppDatabase instance;
    public abstract DataDao dataDao();

    public abstract UserDao userDao();

    public static anemone_AppDatabase getInstance(Context con) {
        if (instance == null) {
            // The application context keeps the instance from holding on to the caller's Activity.
            Context applicationContext = con.getApplicationContext();
            // allowMainThreadQueries lets the DAO methods run on the UI thread without Room
            // throwing.
            instance = Room.databaseBuilder(applicationContext, anemone_AppDatabase.class, "StorySaver").addMigrations(migration).allowMainThreadQueries().build();
        }
        return instance;
    }

    static final Migration migration = new Migration(1, 2) {
        @Override
        public final void migrate(SupportSQLiteDatabase database) {
            // Both tables are emptied before the two columns are added, so upgrading from version
            // 1 loses every stored row.
            database.execSQL("DELETE FROM Data");
            database.execSQL("DELETE FROM User");
            database.execSQL("ALTER TABLE User ADD COLUMN mUsername TEXT");
            database.execSQL("ALTER TABLE User ADD COLUMN mName TEXT");
        }
    };
}
