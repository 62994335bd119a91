/*
 * Concrete Room database behind YxRoomDatabase. Its open helper's delegate creates, drops and
 * checks the single tb_chat_draft table. It also sets up change tracking for that table, wipes the
 * table on demand and hands out one DraftDaoImpl. The callbacks registered by getDatabase's
 * builder, such as the one in YxRoomDatabase, are relayed from the delegate's create, open and
 * destructive-migration hooks.
 */
package com.velreren.youxi.common.db.engine;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.velreren.youxi.business.chat.model.db.DraftDao;
import com.velreren.youxi.business.chat.model.db.DraftDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class YxRoomDatabase_Impl extends YxRoomDatabase {
    private volatile DraftDao _draftDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 1 matches the version in the @Database annotation on YxRoomDatabase.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // sceneId is the primary key, so each scene holds at most one draft row, and draft
                // may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_chat_draft` (`sceneId` TEXT NOT NULL, `draft` TEXT, PRIMARY KEY(`sceneId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash passed to RoomOpenHelper below, because Room
                // compares the two on open to detect a schema change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f1dbdb9087c994d1bad00678e339d78')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tb_chat_draft`");
                // Relays the destructive-migration hook to each registered callback after the
                // table is dropped.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored before the tracker and callbacks run, since both may use the open
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTbChatDraft = new HashMap<String, TableInfo.Column>(2);
                // Expected shape: sceneId is non-null TEXT at primary-key position 1, and draft is
                // nullable TEXT outside the key.
                _columnsTbChatDraft.put("sceneId", new TableInfo.Column("sceneId", "TEXT", true, 1, null, 1));
                _columnsTbChatDraft.put("draft", new TableInfo.Column("draft", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTbChatDraft = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTbChatDraft = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTbChatDraft = new TableInfo("tb_chat_draft", _columnsTbChatDraft, _foreignKeysTbChatDraft, _indicesTbChatDraft);
                final TableInfo _existingTbChatDraft = TableInfo.read(_db, "tb_chat_draft");
                // Any difference, such as draft found as NOT NULL, fails validation with a message
                // giving the expected and found table info, and Room refuses to open the database.
                if (!_infoTbChatDraft.equals(_existingTbChatDraft)) {
                    return new RoomOpenHelper.ValidationResult(false, "tb_chat_draft(com.velreren.youxi.common.db.bean.NewTbChatDraftBean).\n"
                            + " Expected:\n" + _infoTbChatDraft + "\n"
                            + " Found:\n" + _existingTbChatDraft);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8f1dbdb9087c994d1bad00678e339d78", "17c093caa1a604975165bb89096595c8");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The helper factory from the builder's configuration opens the file named config.name,
        // which is the per-user name from getDatabase.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are set up; only tb_chat_draft is watched for changes.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_chat_draft");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, as getDatabase's
        // builder allows them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tb_chat_draft`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so it also follows a failed delete. The full WAL checkpoint writes
            // pending pages back to the main file before VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DraftDao draftDao() {
        // Lazy double-checked creation: the volatile field lets the fast path see a fully built
        // DAO, and the lock on this allows only one DraftDaoImpl per database.
        if (_draftDao != null) {
            return _draftDao;
        } else {
            synchronized(this) {
                if(_draftDao == null) {
                    _draftDao = new DraftDaoImpl(this);
                }
                return _draftDao;
            }
        }
    }

    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps DraftDao to the converter classes that DraftDaoImpl reports, so Room can check that
        // they were supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DraftDao.class, DraftDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
