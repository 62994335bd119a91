/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): beans stored in SQLite, one table per annotated class. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final Map<String, DbUtils> DAOS = new HashMap<>();

    private final SQLiteDatabase database;
    private boolean debug = false;
    private boolean allowTransaction = false;

    private DbUtils(DaoConfig config) {
        String dir = config.getDbDir();
        File file;
        if (dir != null && dir.length() > 0) {
            File d = new File(dir);
            d.mkdirs();
            file = new File(d, config.getDbName());
        } else {
            file = config.getContext().getDatabasePath(config.getDbName());
            file.getParentFile().mkdirs();
        }
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public static synchronized DbUtils create(DaoConfig config) {
        String key = config.getDbDir() + "/" + config.getDbName();
        DbUtils dao = DAOS.get(key);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(config);
            DAOS.put(key, dao);
        }
        int oldVersion = dao.database.getVersion();
        int newVersion = config.getDbVersion();
        if (oldVersion != newVersion) {
            if (oldVersion != 0) {
                if (config.getDbUpgradeListener() != null) {
                    config.getDbUpgradeListener().onUpgrade(dao, oldVersion, newVersion);
                } else {
                    try {
                        dao.dropDb();
                    } catch (DbException e) {
                        Log.e("DbUtils", "drop on upgrade", e);
                    }
                }
            }
            dao.database.setVersion(newVersion);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        execNonQuery(TableInfo.get(entityType).createSql());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + TableInfo.get(entityType).name + "\"");
    }

    public void dropDb() throws DbException {
        List<String> tables = new ArrayList<>();
        Cursor cursor = execQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence' AND name <> 'android_metadata'");
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String t : tables) {
            execNonQuery("DROP TABLE IF EXISTS \"" + t + "\"");
        }
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            beginTransaction();
            saveOrUpdateWithoutTransaction(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        try {
            beginTransaction();
            for (Object entity : entities) {
                saveOrUpdateWithoutTransaction(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        try {
            beginTransaction();
            for (Object entity : entities) {
                TableInfo info = TableInfo.get(entity.getClass());
                createTableIfNotExist(entity.getClass());
                long rowId = database.insert('"' + info.name + '"', null, info.values(entity, false));
                if (rowId == -1) throw new DbException("insert into " + info.name + " failed");
                if (info.autoIncrement) info.setId(entity, rowId);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
        TableInfo info = TableInfo.get(entity.getClass());
        createTableIfNotExist(entity.getClass());
        try {
            if (info.needsId(entity)) {
                long rowId = database.insertOrThrow('"' + info.name + '"', null, info.values(entity, false));
                info.setId(entity, rowId);
            } else {
                database.replaceOrThrow('"' + info.name + '"', null, info.values(entity, true));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo info = TableInfo.get(entity.getClass());
        deleteById(entity.getClass(), info.idValue(entity));
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo info = TableInfo.get(entityType);
        if (info.id == null || !tableExists(info)) return;
        try {
            database.delete('"' + info.name + '"', '"' + info.idColumn + "\" = ?", new String[]{TableInfo.arg(idValue)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        try {
            beginTransaction();
            for (Object entity : entities) {
                delete(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        TableInfo info = TableInfo.get(entityType);
        if (!tableExists(info)) return;
        execNonQuery("DELETE FROM \"" + info.name + "\"");
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<>();
        TableInfo info = TableInfo.get(selector.getEntityType());
        if (!tableExists(info)) return result;
        Cursor cursor = execQuery(selector.toString(), selector.getArgs());
        try {
            while (cursor.moveToNext()) {
                result.add((T) info.read(cursor, selector.getEntityType()));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private boolean tableExists(TableInfo info) {
        Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{info.name});
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(sql, null);
    }

    private Cursor execQuery(String sql, String[] args) throws DbException {
        debugSql(sql);
        try {
            return database.rawQuery(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private void debugSql(String sql) {
        if (debug) Log.d("DbUtils", sql);
    }

    private void beginTransaction() {
        if (allowTransaction) database.beginTransaction();
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) database.setTransactionSuccessful();
    }

    private void endTransaction() {
        if (allowTransaction) database.endTransaction();
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private String dbDir;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public String getDbDir() {
            return dbDir;
        }

        public void setDbDir(String dbDir) {
            this.dbDir = dbDir;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }
}
