package org.velreren.android.pingback.internal.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.util.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pingbacks kept in SQLite (table pingback_storage) through PingbackContentProvider: each row
 * holds the serialized pingback with its uuid, timing policy (type), state, send target time and
 * creation time.
 */
class SqlitePingbackDataSource extends BaseDataSource implements PingbackDataSource {
    private static final String[] PROJECTION = {
            BaseColumns._ID, DbContract.StorageColumns.STATE, DbContract.StorageColumns.OBJECT
    };
    private static final String ORDER = DbContract.StorageColumns.CREATE_AT + " ASC";

    SqlitePingbackDataSource(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return DbContract.StorageColumns.TABLE_NAME;
    }

    /**
     * The rows matching the selection, oldest first, skipping offset rows and stopping at limit
     * (0: all).
     */
    private List<Pingback> query(String selection, String[] args, long offset, int limit) {
        List<Pingback> list = new ArrayList<>();
        if (!enabled) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, selection, args, ORDER);
            long skipped = 0;
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || list.size() < limit)) {
                if (skipped++ < offset) {
                    continue;
                }
                Pingback pingback = SerializationUtils.deserialize(getBlob(cursor, 2));
                if (pingback != null) {
                    pingback.setId(getLong(cursor, 0, 0));
                    pingback.setState(getInt(cursor, 1, 0));
                    list.add(pingback);
                }
            }
        } catch (RuntimeException e) {
            handleError(e, "PM_DB_query", selection);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    private int count(String selection, String[] args) {
        long n = PingbackContentProvider.queryNums(context, getTableName(), selection, args);
        return n < 0 ? 0 : (int) n;
    }

    /** "state=?" and, for a type of 0 or more, "AND type=?"; then any further condition. */
    private static String where(int type, String more) {
        return DbContract.StorageColumns.STATE + "=?" + (type < 0 ? "" : " AND " + DbContract.StorageColumns.TYPE + "=?")
                + (more == null ? "" : " AND " + more);
    }

    private static String[] args(int state, int type, Long more) {
        List<String> args = new ArrayList<>(3);
        args.add(String.valueOf(state));
        if (type >= 0) {
            args.add(String.valueOf(type));
        }
        if (more != null) {
            args.add(String.valueOf(more));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public void cleanStaled(long expireTime) {
        delete(DbContract.StorageColumns.CREATE_AT + "<?", new String[]{String.valueOf(expireTime)});
    }

    private int delete(String where, String[] args) {
        try {
            return context.getContentResolver().delete(uri, where, args);
        } catch (RuntimeException e) {
            handleError(e, "PM_DB_delete", where);
            return 0;
        }
    }

    @Override
    public int deleteAll(List<Pingback> pingbacks) {
        if (pingbacks == null || pingbacks.isEmpty()) {
            return 0;
        }
        String[] uuids = new String[pingbacks.size()];
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < uuids.length; i++) {
            uuids[i] = pingbacks.get(i).getUuidValue();
            marks.append(i == 0 ? "?" : ",?");
        }
        return delete(DbContract.StorageColumns.UUID + " IN (" + marks + ")", uuids);
    }

    @Override
    public void deleteOne(Pingback pingback) {
        delete(DbContract.StorageColumns.UUID + "=?", new String[]{pingback.getUuidValue()});
    }

    @Override
    public List<Pingback> getAll() {
        return query(null, null, 0, 0);
    }

    @Override
    public int getAllCount() {
        return count(null, null);
    }

    @Override
    public List<Pingback> getAllForStart(long at, int limit) {
        return query(DbContract.StorageColumns.CREATE_AT + "<?", new String[]{String.valueOf(at)}, 0, limit);
    }

    @Override
    public List<Pingback> getDelayPending(long at) {
        return getPending(0, 0, at);
    }

    @Override
    public List<Pingback> getPending(int type, int max) {
        return query(where(type, null), args(0, type, null), 0, max);
    }

    @Override
    public List<Pingback> getPending(int type, int max, long maxTargetTime) {
        return query(where(type, DbContract.StorageColumns.TARGET_TIMESTAMP + "<=?"),
                args(0, type, maxTargetTime), 0, max);
    }

    @Override
    public int getPingbackCount(int type, int state) {
        return count(where(type, null), args(state, type, null));
    }

    @Override
    public int getPingbackCount() {
        return count(null, null);
    }

    @Override
    public int getPingbackCount(int type) {
        return getPingbackCount(type, 0);
    }

    @Override
    public List<Pingback> getPingbacks(int state, int type, long offset, int limit) {
        return query(where(type, null), args(state, type, null), offset, limit);
    }

    @Override
    public int saveOrUpdateAll(List<Pingback> pingbacks) {
        int count = 0;
        for (Pingback pingback : pingbacks) {
            if (saveOrUpdateOne(pingback) > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public long saveOrUpdateOne(Pingback pingback) {
        byte[] object = SerializationUtils.serialize(pingback);
        if (object == null || !enabled) {
            return -1;
        }
        ContentValues values = new ContentValues();
        if (pingback.getId() > 0) {
            values.put(BaseColumns._ID, pingback.getId());
        }
        values.put(DbContract.StorageColumns.UUID, pingback.getUuidValue());
        values.put(DbContract.StorageColumns.STATE, pingback.getState());
        values.put(DbContract.StorageColumns.TYPE, pingback.getTimingPolicy());
        values.put(DbContract.StorageColumns.TARGET_TIMESTAMP, pingback.getSendTargetTimeMillis());
        values.put(DbContract.StorageColumns.CREATE_AT, pingback.getCreateAt());
        values.put(DbContract.StorageColumns.OBJECT, object);
        return insert(values);
    }

    private long insert(ContentValues values) {
        try {
            Uri inserted = context.getContentResolver().insert(uri, values);
            return inserted == null ? -1 : ContentUris.parseId(inserted);
        } catch (RuntimeException e) {
            handleError(e, "PM_db_insert_failure", values.getAsString(DbContract.StorageColumns.UUID));
            return -1;
        }
    }

    @Override
    public void saveRawData(int type, int state, String uuid, byte[] object, long now) {
        ContentValues values = new ContentValues();
        values.put(DbContract.StorageColumns.UUID, uuid);
        values.put(DbContract.StorageColumns.STATE, state);
        values.put(DbContract.StorageColumns.TYPE, type);
        values.put(DbContract.StorageColumns.TARGET_TIMESTAMP, now);
        values.put(DbContract.StorageColumns.CREATE_AT, now);
        values.put(DbContract.StorageColumns.OBJECT, object);
        insert(values);
    }
}
