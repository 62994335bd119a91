/*
 * Maps RecomBean objects to and from rows of the recom table and reaches that table only through
 * the content resolver, using URIs from RecomContentProvider.buildUri. Reads go through query,
 * which projects the four columns in schema order so fromCursor can read by position. The batch
 * methods build one provider operation per bean and send them in a single applyBatch call, which
 * the provider runs in one transaction; a remote or batch failure makes them return 0. Results are
 * counted from per-operation row counts or, for inserts, from the ids in the returned URIs.
 */
package com.iqiyi.video.download.recom.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.iqiyi.video.download.recom.db.model.RecomBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecomDao {
    /**
     * Column order matters: fromCursor reads by position 0–3, and query projects columns in this
     * order.
     */
    protected static final String createTableSql;
    private final Context context;
    public static final String tableName = "recom";
    public static final String tag = "RecommendController";
    /**
     * Index 0 is the key: the schema makes bizId the integer primary key, and the provider's
     * insert uses columns[0] for its upsert lookup.
     */
    protected static final String[] columns;

    public RecomDao(Context context) {
        this.context = context;
    }

    static {
        String[] names = new String[4];
        names[0] = "bizId";
        names[1] = "bizName";
        names[2] = "bizClick";
        names[3] = "bizTime";
        columns = names;

        // Declaring bizId as integer primary key makes it the SQLite rowid, so a newly inserted
        // row's id equals its bizId.
        createTableSql = "create table " + "recom"
                + "(" + columns[0] + " integer primary key ,"
                + columns[1] + " text not null" + ","
                + columns[2] + " integer" + ","
                + columns[3] + " long" + ");";
    }

    public static RecomBean fromCursor(Cursor cursor) {
        RecomBean bean = new RecomBean();
        bean.setBizId(cursor.getInt(0));
        bean.setBizName(cursor.getString(1));
        bean.setBizClick(cursor.getInt(2));
        bean.setBizTime(cursor.getLong(3));
        return bean;
    }

    /**
     * Writes all four columns including the key, so an update built from it also rewrites bizId
     * with its own value.
     */
    private ContentValues toContentValues(RecomBean bean) {
        ContentValues values = new ContentValues();
        values.put(columns[0], Integer.valueOf(bean.getBizId()));
        values.put(columns[1], bean.getBizName());
        values.put(columns[2], Integer.valueOf(bean.getBizClick()));
        values.put(columns[3], Long.valueOf(bean.getBizTime()));
        return values;
    }

    /**
     * A null or empty list returns 0 before any provider call. Each bean becomes its own delete on
     * bizId, and the total sums the deleted-row counts, so ids absent from the table add nothing.
     */
    public int batchDelete(List<RecomBean> beans) {
        if ((beans == null) || (beans.size() == 0))
            return 0;
        int total = 0;
        long l = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int j = 0; j < beans.size(); j++) {
            // Calling buildUri here also sets RecomContentProvider.authority, which applyBatch
            // below reads; the early return for an empty list guarantees at least one such call.
            operations.add(ContentProviderOperation.newDelete(RecomContentProvider
                    .buildUri(this.context, tableName))
                    .withSelection(columns[0]
                            + "='"
                            + beans.get(j).getBizId() + "'"
                            , null).build());
        }
        ContentProviderResult[] results;
        try {
            results = this.context.getContentResolver()
                    .applyBatch(RecomContentProvider.authority, operations);
        } catch (RemoteException e) {
            return 0;
        } catch (OperationApplicationException e) {
            return 0;
        }
        int k = results.length;
        for (int j = 0; j < k; j++) {
            total += results[j].count.intValue();
        }
        return total;
    }

    /**
     * Each insert is an upsert in the provider, so a result counts when its id is not -1: a new
     * bizId 7 yields 7, an existing row that was updated yields its update count 1, and a failed
     * write yields -1 and is skipped.
     */
    public int batchInsert(List<RecomBean> beans) {
        if ((beans == null) || (beans.size() == 0))
            return 0;
        int total = 0;
        long l = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Iterator<RecomBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            ContentProviderOperation operation = ContentProviderOperation
                    .newInsert(RecomContentProvider.buildUri(this.context, tableName))
                    .withValues(toContentValues(iterator.next())).build();
            operations.add(operation);
        }
        ContentProviderResult[] results;
        try {
            results = this.context.getContentResolver()
                    .applyBatch(RecomContentProvider.authority, operations);
            if (results == null)
                return 0;
        } catch (RemoteException e) {
            return 0;
        } catch (OperationApplicationException e) {
            return 0;
        }
        int k = results.length;
        for (int j = 0; j < k; j++) {
            if (ContentUris.parseId(results[j].uri) != -1L)
                total += 1;
        }
        return total;
    }

    /**
     * Deletes every row of the table and returns how many went.
     */
    public int clearRecoms() {
        return this.context.getContentResolver()
                .delete(RecomContentProvider.buildUri(this.context, tableName), null, null);
    }

    public List<RecomBean> queryAll() {
        return query(null, null, null);
    }

    /**
     * A null cursor, as from an unopened database or unmatched URI, gives an empty list; the
     * cursor is closed even if mapping a row throws.
     */
    public List<RecomBean> query(String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<RecomBean> beans;
        Cursor cursor;
        long l = System.currentTimeMillis();
        beans = new ArrayList<>();
        cursor = this.context.getContentResolver()
                .query(RecomContentProvider.buildUri(this.context, tableName),
                        columns, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return beans;
        }
        try {
            while ((cursor.moveToNext())) {
                beans.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return beans;
    }

    //根据bizId查询
    public RecomBean queryById(int bizId) {
        // bizId is an int, so the concatenated selection is a plain numeric comparison; the
        // primary key allows at most one matching row.
        List<RecomBean> beans = query(columns[0] + "=" + bizId, null, null);
        if ((beans == null) || (beans.size() < 1))
            return null;
        return beans.get(0);
    }

    //根据点击次数降序	top 0 到top N
    public List<RecomBean> queryTopByClick(int count) {
        // The limit rides inside the sort order because the provider passes no separate limit;
        // count 5 gives "bizClick DESC LIMIT 5", which the query builder places after ORDER BY.
        String orderBy = columns[2] + " DESC";
        return query(null, null, orderBy + " LIMIT " + String.valueOf(count));
    }

    /**
     * Unlike batchInsert, no row is ever created: a bean whose bizId is absent updates nothing and
     * adds 0 to the total, which sums the updated-row counts.
     */
    public int batchUpdate(List<RecomBean> beans) {
        if ((beans == null) || (beans.size() == 0))
            return 0;
        int total = 0;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Iterator<RecomBean> iterator = beans.iterator();
        while (iterator.hasNext()) {
            RecomBean bean = iterator.next();
            operations.add(ContentProviderOperation
                    .newUpdate(RecomContentProvider
                            .buildUri(this.context, tableName))
                    .withSelection(columns[0] + "='" + bean.getBizId() + "'",
                            null).
                            withValues(toContentValues(bean)).build());
        }
        ContentProviderResult[] results;
        try {
            results = this.context.getContentResolver()
                    .applyBatch(RecomContentProvider.authority, operations);
        } catch (RemoteException e) {
            return 0;
        } catch (OperationApplicationException e) {
            return 0;
        }
        int k = results.length;
        for (int j = 0; j < k; j++) {
            total += results[j].count.intValue();
        }
        return total;
    }
}
