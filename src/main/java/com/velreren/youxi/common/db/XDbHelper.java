/*
 * Opens one xUtils database per device, named after AppConfig.imei, and has the registered table
 * observers create their tables once it opens. Construction runs onCreate, which builds DbUtils,
 * takes the observer list from AppManager and then notifies every observer. With an empty imei it
 * stops early and leaves dbutils null. A static field caches the helper until clearSinleton resets
 * it, and onUpgrade only records that the stored version was older.
 */
package com.velreren.youxi.common.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class XDbHelper implements DbUtils.DbUpgradeListener {
    /**
     * Schema version handed to DbUtils; raising it makes onUpgrade run on existing databases and
     * set the upgrade flag.
     */
    public static final int VERSION = 6;
    public static final String NAME = "msg.db";
    private static XDbHelper singleton;
    private DbUtils dbutils;
    /**
     * Database path for the imei-based name; DbUtils is given this path plus a slash as its
     * directory.
     */
    private String path = "";
    /**
     * Starts empty so the notify methods do nothing if onCreate stops early; otherwise it is
     * replaced by the list AppManager returns.
     */
    private List<ITableOperation> mObservers = new ArrayList<ITableOperation>();
    /**
     * Changed only by onUpgrade or setIsDBUpgrade, and read through getIsDBUpgrade.
     */
    private boolean mIsDBUpgrade = false;

    public XDbHelper(Context ctx) {
        onCreate(ctx);
    }

    private void createDB(final Context ctx) {

        createTables();

    }

    private void createTables() {
        try {
            notifyCreateTables();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Returns the cached helper, possibly null, while imei is empty; otherwise builds it once
     * under the class lock.
     */
    public static XDbHelper getInstance(Context ctx) {
        if (CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            return singleton;
        }

        if (singleton == null) {
            synchronized (XDbHelper.class) {
                if (singleton == null) {
                    singleton = new XDbHelper(ctx);
                }
            }
        }
        return singleton;
    }

    private void initDBUtils(final Context ctx) {

        // Without a context no DaoConfig can be made, so dbutils stays null.
        if (ctx == null) {
            LogUtils2.log("createdb context is null");
            return;
        }

        DbUtils.DaoConfig config = new DbUtils.DaoConfig(ctx);

        try {
            // The path uses AppManager's context, not ctx: with imei abc the name is abcmsg.db,
            // and path is the app's database path for that name.
            Context appContext = AppManager.getInstance().getContext();
            String name = AppConfig.imei + NAME;
            path = appContext.getDatabasePath(name).getPath();
            config.setDbDir(path + "/");
            config.setDbName(name);
            config.setDbVersion(VERSION);
            // Registers this helper so that DbUtils reports version changes to onUpgrade.
            config.setDbUpgradeListener(this);
            dbutils = DbUtils.create(config);

        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    private void onCreate(Context ctx) {

        if (CommonUtils.isNullOrEmpty(AppConfig.imei)) {
            LogUtils2.log("app data member id is null");
            return;
        }

        LogUtils2.log("app data member id is " + AppConfig.imei);

        // DbUtils is created before the observers are fetched and notified, so dbutils is already
        // set when they create their tables.
        initDBUtils(ctx);

        mObservers = AppManager.getInstance().getTableOpObservers();

        createDB(ctx);
    }

    /**
     * Resets only the static cache; this instance and its DbUtils stay as they are.
     */
    public void clearSinleton() {
        singleton = null;
    }

    /**
     * Drops the whole database; a DbException is swallowed and other exceptions are only printed.
     */
    public void dropDB() {
        try {
            dbutils.dropDb();
        } catch (DbException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks every observer to drop its tables; classT does not narrow which ones.
     */
    public void dropTable(Class<?> classT) {
        try {
            notifyDropTables();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public void dropTables() {

    }

    public DbUtils getDbutils() {
        return dbutils;
    }

    public boolean getIsDBUpgrade() {
        return mIsDBUpgrade;
    }

    /**
     * Observers are called in list order; an exception from one stops the rest, and createTables
     * then passes it to UiUtils.
     */
    public void notifyCreateTables() {
        for (ITableOperation observe : mObservers) {
            observe.createTables();
        }
    }

    public void notifyDropTables() {
        for (ITableOperation observe : mObservers) {
            observe.dropTables();
        }
    }

    /**
     * Only records the upgrade, so a stored version of 5 against VERSION 6 sets the flag; no
     * migration happens here, and a downgrade leaves the flag unchanged.
     */
    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            setIsDBUpgrade(true);
        }
    }

    public void setIsDBUpgrade(boolean isDBUpdate) {
        this.mIsDBUpgrade = isDBUpdate;
    }

}
