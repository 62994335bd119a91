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
     * Column order matters: fromCursor reads by position 0–3, and query3 projects columns in this
     * order.
     */
    protected static final String createTableSql;
    private final Context context;
    public static final String tableName = "recom";
    public static final String tag = "RecommendController";
    protected static final String[] columns;

    public RecomDao(Context context) {
        this.context = context;
    }

    static {
        String[] arrayOfString = new String[4];
        arrayOfString[0] = "bizId";
        arrayOfString[1] = "bizName";
        arrayOfString[2] = "bizClick";
        arrayOfString[3] = "bizTime";
        columns = arrayOfString;

        // bizId "integer primary key" makes it SQLite's rowid alias, so an inserted row's id
        // equals its bizId.
        createTableSql = "create table " + "recom"
                + "(" + columns[0] + " integer primary key ,"
                + columns[1] + " text not null" + ","
                + columns[2] + " integer" + ","
                + columns[3] + " long" + ");";
    }

    public static RecomBean fromCursor(Cursor paramCursor) {
        RecomBean localRecomBean = new RecomBean();
        localRecomBean.setBizId(paramCursor.getInt(0));
        localRecomBean.setBizName(paramCursor.getString(1));
        localRecomBean.setBizClick(paramCursor.getInt(2));
        localRecomBean.setBizTime(paramCursor.getLong(3));
        return localRecomBean;
    }

    private ContentValues toContentValues(RecomBean paramRecomBean) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put(columns[0], Integer.valueOf(paramRecomBean.getBizId()));
        localContentValues.put(columns[1], paramRecomBean.getBizName());
        localContentValues.put(columns[2], Integer.valueOf(paramRecomBean.getBizClick()));
        localContentValues.put(columns[3], Long.valueOf(paramRecomBean.getBizTime()));
        return localContentValues;
    }

    /**
     * Building the operations calls buildUri, which sets RecomContentProvider.authority before
     * applyBatch reads it. The empty-list return keeps that field from being read while it may
     * still be null. Returns the total rows deleted, or 0 on any batch failure, when the whole
     * batch rolls back.
     */
    public int batchDelete(List<RecomBean> paramList) {
        if ((paramList == null) || (paramList.size() == 0))
            return 0;
        int i = 0;
        long l = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> localArrayList = new ArrayList<>();
        for (int j = 0; j < paramList.size(); j++) {
            localArrayList.add(ContentProviderOperation.newDelete(RecomContentProvider
                    .buildUri(this.context, tableName))
                    .withSelection(columns[0]
                            + "='"
                            + paramList.get(j).getBizId() + "'"
                            , null).build());
        }
        ContentProviderResult[] arrayOfContentProviderResult;
        try {
            arrayOfContentProviderResult = this.context.getContentResolver()
                    .applyBatch(RecomContentProvider.authority, localArrayList);
        } catch (RemoteException localRemoteException) {
            return 0;
        } catch (OperationApplicationException localOperationApplicationException) {
            return 0;
        }
        int k = arrayOfContentProviderResult.length;
        for (int j = 0; j < k; j++) {
            i += arrayOfContentProviderResult[j].count.intValue();
        }
        return i;
    }

    /**
     * Each insert is an upsert in the provider. The count includes rows that were inserted or
     * updated. Since the row id equals bizId, a bean with bizId -1 is counted as failed.
     */
    public int batchInsert(List<RecomBean> paramList) {
        if ((paramList == null) || (paramList.size() == 0))
            return 0;
        int i = 0;
        long l = System.currentTimeMillis();
        ArrayList<ContentProviderOperation> localArrayList = new ArrayList<>();
        Iterator<RecomBean> localArrayIterator = paramList.iterator();
        while (localArrayIterator.hasNext()) {
            ContentProviderOperation localContentProviderOperation = ContentProviderOperation
                    .newInsert(RecomContentProvider.buildUri(this.context, tableName))
                    .withValues(toContentValues(localArrayIterator.next())).build();
            localArrayList.add(localContentProviderOperation);
        }
        ContentProviderResult[] arrayOfContentProviderResult;
        try {
            arrayOfContentProviderResult = this.context.getContentResolver()
                    .applyBatch(RecomContentProvider.authority, localArrayList);
            if (arrayOfContentProviderResult == null)
                return 0;
        } catch (RemoteException localRemoteException) {
            return 0;
        } catch (OperationApplicationException localOperationApplicationException) {
            return 0;
        }
        int k = arrayOfContentProviderResult.length;
        for (int j = 0; j < k; j++) {
            if (ContentUris.parseId(arrayOfContentProviderResult[j].uri) != -1L)
                i += 1;
        }
        return i;
    }

    /**
     * Deletes every row of the table and returns how many went.
     */
    public int clearRecoms() {
        return this.context.getContentResolver()
                .delete(RecomContentProvider.buildUri(this.context, tableName), null, null);
    }

    public List<RecomBean> queryAll() {
        return query3(null, null, null);
    }

    /**
     * Null selection and order return every row. The result is never null: an empty list when the
     * provider returns no cursor.
     */
    public List<RecomBean> query3(String paramString1, String[] paramArrayOfString, String paramString2) {
        ArrayList<RecomBean> arrayList;
        Cursor localCursor;
        long l = System.currentTimeMillis();
        arrayList = new ArrayList<>();
        localCursor = this.context.getContentResolver()
                .query(RecomContentProvider.buildUri(this.context, tableName),
                        columns, paramString1, paramArrayOfString, paramString2);
        if (localCursor == null) {
            return arrayList;
        }
        try {
            while ((localCursor.moveToNext())) {
                arrayList.add(fromCursor(localCursor));
            }
        } finally {
            localCursor.close();
        }
        return arrayList;
    }

    //根据bizId查询
    public RecomBean queryById(int paramInt) {
        // Returns the first match, or null when none matches.
        List<RecomBean> arrayList = query3(columns[0] + "=" + paramInt, null, null);
        if ((arrayList == null) || (arrayList.size() < 1))
            return null;
        return arrayList.get(0);
    }

    //根据点击次数降序	top 0 到top N
    public List<RecomBean> queryTopByClick(int paramInt) {
        String str = columns[2] + " DESC";
        return query3(null, null, str + " LIMIT " + String.valueOf(paramInt));
    }

    /**
     * Rewrites every column of rows matched by bizId. Beans with no existing row are not inserted
     * and add 0 to the count.
     */
    public int batchUpdate(List<RecomBean> paramList) {
        if ((paramList == null) || (paramList.size() == 0))
            return 0;
        int i = 0;
        ArrayList<ContentProviderOperation> localArrayList = new ArrayList<>();
        Iterator<RecomBean> localIterator = paramList.iterator();
        while (localIterator.hasNext()) {
            RecomBean localObject = localIterator.next();
            localArrayList.add(ContentProviderOperation
                    .newUpdate(RecomContentProvider
                            .buildUri(this.context, tableName))
                    .withSelection(columns[0] + "='" + localObject.getBizId() + "'",
                            null).
                            withValues(toContentValues(localObject)).build());
        }
        ContentProviderResult[] localObject1;
        try {
            localObject1 = this.context.getContentResolver()
                    .applyBatch(RecomContentProvider.authority, localArrayList);
        } catch (RemoteException localRemoteException) {
            return 0;
        } catch (OperationApplicationException localOperationApplicationException) {
            return 0;
        }
        int k = localObject1.length;
        for (int j = 0; j < k; j++) {
            i += localObject1[j].count.intValue();
        }
        return i;
    }
}
