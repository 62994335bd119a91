/*
 * Gives the app one Room database holding chat drafts, with a file name that embeds the user id.
 * getDatabase builds it once under double-checked locking and returns the cached instance after
 * that. reset drops that reference, so the next getDatabase call builds a database for whatever
 * user id it receives.
 */
package com.velreren.youxi.common.db.engine;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.velreren.youxi.business.chat.model.db.DraftDao;
import com.velreren.youxi.common.db.bean.NewTbChatDraftBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地 Room 数据库（按用户区分数据库文件）
 */

@Database(entities = {NewTbChatDraftBean.class}, version = 1, exportSchema = false)
public abstract class YxRoomDatabase extends RoomDatabase {

    public abstract DraftDao draftDao();

    private static volatile YxRoomDatabase INSTANCE;
    private static final int NUMBER_OF_THREADS = 4;
    // Four-thread pool shared within the package for database work; the create callback submits
    // its task here.
    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    private static RoomDatabase.Callback sRoomDatabaseCallback = new Callback() {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            databaseWriteExecutor.execute(() -> {
            });
        }
    };

    public static YxRoomDatabase getDatabase(final Context context, @NonNull final String userId) {
        // The name is computed on every call but used only while INSTANCE is null, so a different
        // userId still gets the earlier user's database until reset is called.
        String dbName = "PaiXiBao_" + userId + "_db";
        if (INSTANCE == null) {
            synchronized (YxRoomDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), YxRoomDatabase.class, dbName)
                            .addCallback(sRoomDatabaseCallback).allowMainThreadQueries().build();
                }
            }
        }
        return INSTANCE;
    }

    public static void reset() {
        INSTANCE = null;
    }
}
