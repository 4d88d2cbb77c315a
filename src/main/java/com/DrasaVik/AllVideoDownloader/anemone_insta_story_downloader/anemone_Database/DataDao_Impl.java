package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.anemone_Database;

import android.arch.b.b.b_2;
import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.j;

import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.model.DataEntity;

public final class DataDao_Impl implements DataDao {
    private final f database;
    private final c insertionAdapter;
    private final b_2 updateAdapter;
    private final j deleteAllStatement;
    private final j deleteOlderStatement;

    public DataDao_Impl(f database) {
        this.database = database;
        this.insertionAdapter = new c(database) {
            @Override
            public final void a(android.arch.b.a.f statement, Object o) {
                DataEntity entity = (DataEntity) o;
                // A mid of 0 becomes NULL through nullif in the SQL, so SQLite assigns a fresh
                // autoincrement id. A nonzero mid is inserted as given, and a duplicate aborts.
                statement.a(1, entity.mid);
                // Null strings are bound as SQL NULL; post_id and user_id are nullable columns.
                if (entity.postId == null) {
                    statement.a(2);
                } else {
                    statement.a(2, entity.postId);
                }
                statement.a(3, entity.status);
                statement.a(4, entity.time);
                if (entity.userId == null) {
                    statement.a(5);
                } else {
                    statement.a(5, entity.userId);
                }
            }

            @Override
            public final String a() {
                return "INSERT OR ABORT INTO `Data`(`mid`,`post_id`,`status`,`time`,`user_id`) VALUES (nullif(?, 0),?,?,?,?)";
            }
        };
        this.updateAdapter = new b_2<DataEntity>(database) {
            @Override
            public final String a() {
                return "UPDATE OR ABORT `Data` SET `mid` = ?,`post_id` = ?,`status` = ?,`time` = ?,`user_id` = ? WHERE `mid` = ?";
            }
        };
        this.deleteAllStatement = new j(database) {
            @Override
            public final String a() {
                return "DELETE FROM Data";
            }
        };
        this.deleteOlderStatement = new j(database) {
            @Override
            public final String a() {
                // Strict less-than; a row whose time equals the cutoff survives.
                return "DELETE FROM Data Where time < ?";
            }
        };
    }

    @Override
    public final void deleteAll() {
        // The statement is acquired before the transaction and released in finally so it can be
        // reused even if the delete throws.
        final android.arch.b.a.f stmt = this.deleteAllStatement.b();
        this.database.c();
        try {
            stmt.a();
            // Marks success before end; without it the finally rolls the delete back.
            this.database.e();
        } finally {
            this.database.d();
            this.deleteAllStatement.a(stmt);
        }
    }

    @Override
    public final void deleteOlderThan(long time) {
        final android.arch.b.a.f stmt = this.deleteOlderStatement.b();
        this.database.c();
        try {
            stmt.a(1, time);
            stmt.a();
            this.database.e();
        } finally {
            this.database.d();
            this.deleteOlderStatement.a(stmt);
        }
    }
}
