/*
 * Base for table operators: it keeps the shared helper and its DbUtils, plus cursor, row and query
 * fields for subclasses to fill.
 */
package com.velreren.youxi.common.db;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;

public abstract class BaseTbOperator {
    protected XDbHelper helper;
    public DbUtils db;
    protected Cursor cursor;
    protected long row;
    protected String table;
    protected String selection;
    protected String[] colum;
    protected String[] selectionArgs;

    /**
     * helper must be non-null; transactions and debug output are switched on only when it yields a
     * DbUtils.
     */
    public BaseTbOperator(XDbHelper helper) {
        this.helper = helper;
        db = helper.getDbutils();
        if (db != null) {
            db.configAllowTransaction(true);
            db.configDebug(true);
        }
    }
}
