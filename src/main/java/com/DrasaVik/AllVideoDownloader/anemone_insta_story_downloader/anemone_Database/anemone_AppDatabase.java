package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.arch.b.b.f;
import android.content.Context;

public abstract class anemone_AppDatabase extends f {
    private  static anemone_AppDatabase instance;
    public abstract DataDao dataDao();

    public abstract UserDao userDao();

    /**
     * Lazily builds one shared instance from the application context so an Activity is not
     * retained. The check is not synchronized, so concurrent first calls can each build one.
     */
    public static anemone_AppDatabase getInstance(Context con) {
        if (instance == null) {
            Context applicationContext = con.getApplicationContext();
            if ("StorySaver".trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            // The migration empties both tables before adding the two User columns, so upgraded
            // installs start with no saved rows.
            f.a_2 builder = new f.a_2<>(applicationContext, anemone_AppDatabase.class, "StorySaver").a(migration);
            builder.a = true;
            instance = (anemone_AppDatabase) builder.a();
        }
        return instance;
    }

    static final android.arch.b.b.a.a_2 migration = new android.arch.b.b.a.a_2() {
        @Override
        public final void a(android.arch.b.a.b_2 database) {
            // The deletes run before the ALTERs, so the new nullable columns are added to empty
            // tables and no old row is left with null names.
            database.c("DELETE FROM Data");
            database.c("DELETE FROM User");
            database.c("ALTER TABLE User ADD COLUMN mUsername TEXT");
            database.c("ALTER TABLE User ADD COLUMN mName TEXT");
        }
    };
}
