/*
 * Wraps the xUtils database layer in one shared operator that callers reach through getInstance.
 * Almost every operation first calls initDB. Once AppConfig.imei is set, initDB has AppManager
 * build its XDbHelper and then builds the operator around it. With no imei, initDB returns
 * whatever operator already exists, which may be null. Writes and raw SQL run under a lock on the
 * class object, while the two raw finders lock on the instance instead. Errors go to
 * UiUtils.handleException instead of being thrown, so callers get null, an empty list or zero.
 */
package com.velreren.youxi.common.db;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.CursorUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class DBTbOperator extends BaseTbOperator implements DBInterface {
    // 单例
    private volatile static DBTbOperator singleton;

    /**
     * Passes the helper to the base class; the db field that every operation below uses is
     * inherited from there.
     */
    public DBTbOperator(XDbHelper db) {
        super(db);
    }

    /**
     * Clears the cached operator, the helper's own cache and AppManager's reference, so the next
     * getInstance builds a new helper and operator, for example after AppConfig.imei changes. The
     * helper is read before AppManager's reference is nulled, because afterwards it could not be
     * reached to clear its own cache.
     */
    public static void clearDB() {
        singleton = null;
        XDbHelper helper = AppManager.getInstance().getDbHelper();
        if (helper != null) {
            helper.clearSinleton();
        }
        AppManager.getInstance().setDbHelper(null);
    }

    /**
     * May return null while AppConfig.imei is empty and nothing has been built yet.
     */
    public static DBTbOperator getInstance() {
        return initDB();
    }

    private static DBTbOperator initDB() {
        // No helper can be built without an imei, since the database name is derived from it, so
        // the current operator is returned unchanged, possibly null.
        if (CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            return singleton;
        }
        // Double-checked under the class lock so that threads arriving together create the helper
        // only once; the helper must exist first because the operator takes it in its constructor.
        if (AppManager.getInstance().getDbHelper() == null) {
            synchronized (DBTbOperator.class) {
                if (AppManager.getInstance().getDbHelper() == null) {
                    AppManager.getInstance().initDbHelper();
                }
            }
        }
        // The field is volatile, so a thread that sees it non-null also sees a fully constructed
        // operator.
        if (singleton == null) {
            synchronized (DBTbOperator.class) {
                if (singleton == null) {
                    singleton = new DBTbOperator(AppManager.getInstance().getDbHelper());
                }
            }
        }
        return singleton;
    }

    /**
     * Deletes every row of the entity's table but keeps the table; the class lock keeps this from
     * interleaving with the other writes here.
     */
    @Override
    public <E> void del(Class<E> classT) {

        initDB();

        try {
            synchronized (DBTbOperator.class) {

                db.deleteAll(classT);
            }
        } catch (DbException e) {

            UiUtils.handleException(e);

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Deletes the row matching this entity; only DbException is handled, so other runtime errors
     * reach the caller.
     */
    public <E> void delByBean(E ent) {
        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.delete(ent);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Deletes the row whose primary key equals id in the table mapped from classT.
     */
    public <D, E> void delById(Class<D> classT, E id) {
        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.deleteById(classT, id);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Runs any non-query statement verbatim, not only deletes, so the caller builds the full SQL
     * text.
     */
    public void delBySql(final String strSql) {
        initDB();

        try {
            synchronized (DBTbOperator.class) {

                db.execNonQuery(strSql);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);

        }
    }

    /**
     * Passes the list to deleteAll, which removes the rows of those entities rather than dropping
     * a table, and unlike del(List) it takes no lock.
     */
    public <E> void dropTable(List<E> classT) {
        initDB();

        try {
            db.deleteAll(classT);
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Any exception from the statement, including runtime ones, is handled and not rethrown.
     */
    public void exeSql(final String strSql) {

        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.execNonQuery(strSql);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);

        }
    }

    /**
     * Runs the statements in order between DbUtils' begin and end transaction calls. Null or empty
     * entries are skipped, and a null or empty array returns right after initDB.
     */
    public void exeSqlTransaction(final String... strSqls) {

        initDB();
        if (strSqls == null || strSqls.length == 0) {
            return;
        }
        try {
            synchronized (DBTbOperator.class) {
                DbUtils dbutils = AppManager.getInstance().getDbHelper().getDbutils();
                try {
                    // DbUtils does not expose its transaction methods, so they are looked up by
                    // reflection and opened with setAccessible; if a lookup fails, none of the
                    // statements run.
                    Method beginTransaction = DbUtils.class.getDeclaredMethod("beginTransaction");
                    beginTransaction.setAccessible(true);
                    beginTransaction.invoke(dbutils);
                    try {
                        for (String strSql : strSqls) {
                            if (!CommonUtils.isNullOrEmpty(strSql)) {
                                db.execNonQuery(strSql);
                            }
                        }

                        // Reached only when every statement ran without throwing; if one throws,
                        // this is skipped and the finally block still ends the transaction.
                        Method setTransactionSuccessful = DbUtils.class.getDeclaredMethod("setTransactionSuccessful");
                        setTransactionSuccessful.setAccessible(true);
                        setTransactionSuccessful.invoke(dbutils);
                    } finally {
                        // Kept in finally so the transaction is always ended; exceptions thrown by
                        // an invoked method arrive wrapped in InvocationTargetException and are
                        // handled by the outer Exception catch.
                        Method endTransaction = DbUtils.class.getDeclaredMethod("endTransaction");
                        endTransaction.setAccessible(true);
                        endTransaction.invoke(dbutils);
                    }
                } catch (NoSuchMethodException e1) {
                    UiUtils.handleException(e1);
                } catch (SecurityException e1) {
                    UiUtils.handleException(e1);
                } catch (IllegalAccessException e1) {
                    UiUtils.handleException(e1);
                }
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Maps every row of a raw query onto classT. It returns an empty list, never null, when the
     * query fails or matches nothing, and keeps rows read before a failure. Synchronized on the
     * instance, not on the class lock that the writers use.
     */
    public synchronized <T> List<T> findBySql(Class<T> classT, String strSql) {
        initDB();
        List<T> info = new ArrayList<T>();
        try {
            // One sequence value is fetched before the query and passed with every row of this
            // lookup to CursorUtils.getEntity.
            long seq = CursorUtils.FindCacheSequence.getSeq();
            final Cursor cursor = db.execQuery(strSql);
            try {

                while (cursor.moveToNext()) {
                    T entity = CursorUtils.getEntity(db, cursor, classT, seq);
                    info.add(entity);
                }
            } finally {
                // Closed in finally so the cursor is released even when mapping a row throws.
                IOUtils.closeQuietly(cursor);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Reads the first column of the first row, so it fits queries such as SELECT COUNT(*); a
     * result of 42 returns 42, while no rows or any failure returns 0.
     */
    public synchronized int findCountBySql(final String strSql) {
        initDB();
        int info = 0;
        try {
            final Cursor cursor = db.execQuery(strSql);
            try {
                if (cursor.moveToFirst()) {
                    info = cursor.getInt(0);
                }
            } finally {
                IOUtils.closeQuietly(cursor);
            }
        } catch (DbException e) {
            e.printStackTrace();
            UiUtils.handleException(e);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.handleException(e);

        }
        return info;
    }

    @Override
    public Cursor query(final String strSql) {
        initDB();
        try {

            return db.execQuery(strSql);

        } catch (DbException e) {

            UiUtils.handleException(e);
        }

        return null;
    }

    /**
     * Saves the whole list through xUtils' binding-id variant of save-all, under the class lock.
     */
    public <E> void saveBindingID(List<E> list) {
        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.saveBindingIdAll(list);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
    }

    // 存储单条数据
    @Override
    public <E> void saveOrUpdate(E info) {

        // A null entity is ignored before initDB even runs.
        if (info == null) {
            return;
        }
        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.saveOrUpdate(info);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public <E> void saveOrUpdateAll(List<E> list) {

        initDB();

        // initDB has already run at this point, so even an empty list causes the database to be
        // set up.
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }

        try {
            synchronized (DBTbOperator.class) {
                db.saveOrUpdateAll(list);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Returns all rows of the table, or null when the query fails.
     */
    @Override
    public <E> List<E> select(Class<E> classT) {
        initDB();
        List<E> info = null;
        try {
            synchronized (DBTbOperator.class) {
                info = db.findAll(Selector.from(classT));
            }
        } catch (DbException e) {

            UiUtils.handleException(e);

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Same query as select(Class), but with no initDB and no class lock, so it relies on the
     * operator already being built.
     */
    public <E> List<E> selectAll(Class<E> classT) {

        List<E> info = null;

        try {

            info = db.findAll(Selector.from(classT));

        } catch (DbException e) {
            UiUtils.handleException(e);
        }

        return info;
    }

    /**
     * Finds the first row whose id column equals id; any exception, not only DbException, yields
     * null.
     */
    @Override
    public <E> E selectById(Class<E> classT, Object id) {

        E info = null;

        try {

            info = db.findFirst(Selector.from(classT).where("id", "=", id));
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

        return info;

    }

    /**
     * Orders rows by the named column in descending order (the true flag); the element type F is
     * chosen by the caller and is not checked against classT.
     */
    public <F, E> List<F> selectByOtherObject(Class<E> classT, String objectName) {

        List<F> info = null;

        try {

            info = db.findAll(Selector.from(classT).orderBy(objectName, true));

        } catch (DbException e) {
            UiUtils.handleException(e);
        }

        return info;

    }

    /**
     * Returns rows whose check_edit_id column equals the string 2, or null on failure.
     */
    public <E> List<E> selectCheck(Class<E> classT) {
        List<E> info = null;
        try {
            info = db.findAll(Selector.from(classT).where(WhereBuilder.b("check_edit_id",
                    "=", "2")));
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Sorts in descending order by cemun, or by the paixu column when cemun is null; an empty
     * string is passed through as is.
     */
    public <E> List<E> selectOderBy(Class<E> classT, String cemun) {
        List<E> info = null;
        try {
            String columnName = "paixu";

            if (cemun != null) {
                columnName = cemun;
            }

            info = db.findAll(Selector.from(classT).orderBy(columnName, true));

        } catch (DbException e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Returns the row with the lowest id, since the order is ascending and the first row is taken,
     * or null; errors here are only printed and not sent to UiUtils.
     */
    public <E> E selectOrderBy(Class<E> classT) {
        E info = null;
        try {
            info = db.findFirst(Selector.from(classT).orderBy("id"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return info;

    }

    /**
     * Substring search on the title column: for seasrch "ab" the pattern is %ab%, and a null
     * seasrch becomes the literal text %null%; any percent or underscore inside seasrch acts as a
     * LIKE wildcard.
     */
    public <E> List<E> selectTranslation(Class<E> classT, String seasrch) {
        initDB();
        List<E> info = null;
        try {
            info = db.findAll(Selector.from(classT).where(
                    WhereBuilder.b("title", "LIKE", "%" + seasrch + "%")));
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Equality filter on whatever column name the caller supplies.
     */
    public <E> List<E> selectWhereByWhere(Class<E> classT, String name, Object value) {
        List<E> info = null;
        try {
            info = db.findAll(Selector.from(classT).where(WhereBuilder.b(name, "=", value)));

        } catch (DbException e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Same filter as selectWhereByWhere, with results sorted in ascending order by the orderBy
     * column.
     */
    public <E> List<E> selectWhereByWhereOrderBy(Class<E> classT, String name, Object value,
                                                 String orderBy) {
        List<E> info = null;
        try {
            info = db.findAll(Selector.from(classT).where(WhereBuilder.b(name, "=", value))
                    .orderBy(orderBy));
        } catch (DbException e) {
            UiUtils.handleException(e);
        }
        return info;
    }

    /**
     * Executes the raw statement under the class lock, exactly as exeSql does.
     */
    public <T> void update(final String strSql) {
        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.execNonQuery(strSql);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Drops the entity's whole table through db.dropTable, without the class lock.
     */
    public <E> void dropTable(Class<E> classT) {

        initDB();

        try {

            db.dropTable(classT);

        } catch (DbException e) {
            UiUtils.handleException(e);
        }

    }

    /**
     * Deletes the rows of the given entities; exceptions other than DbException are swallowed
     * without any handling.
     */
    public <E> void del(List<E> list) {
        initDB();
        try {
            synchronized (DBTbOperator.class) {
                db.deleteAll(list);
            }
        } catch (DbException e) {
            UiUtils.handleException(e);
        } catch (Exception e) {
        }
    }

    /**
     * Returns rows whose id column equals mid, which is passed as a string, or null if the query
     * fails.
     */
    @Override
    public <E> List<E> select(Class<E> classT, String mid) {

        List<E> list = null;

        try {

            list = db.findAll(Selector.from(classT).where(WhereBuilder.b("id", "=", mid)));

        } catch (DbException e) {

            UiUtils.handleException(e);
        } catch (Exception e) {

            UiUtils.handleException(e);
        }

        return list;
    }
}
