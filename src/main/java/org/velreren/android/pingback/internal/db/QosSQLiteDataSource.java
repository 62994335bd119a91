/*
 * Stores QosData records in the pingback_qos_data table through the context's ContentResolver at
 * the inherited uri, one JSON blob per row. save turns an object into start_time, end_time and
 * content_json values and returns the row id parsed from the inserted URI. load reads every row
 * back in start_time order, rebuilds each object from its JSON alone and copies _id into its id
 * field. delete removes a row by that id, where -1 marks an object with no row. The three
 * operations catch failures of their resolver calls and report or log them instead of throwing.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.qos.QosData;
import org.velreren.android.pingback.internal.util.ErrorLog;

public class QosSQLiteDataSource extends BaseDataSource implements QosDataSource {
    private static final String LOG_TAG2 = "PingbackManager.QosSQLiteDataSource";

    private static final String[] PROJECTION = {
            "_id",
            "start_time",
            "content_json"
    };

    QosSQLiteDataSource(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "pingback_qos_data";
    }

    @Nullable
    private QosData readQosData(Cursor cursor) {
        try {
            // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, which
            // is caught below, so the row is skipped and load carries on.
            long id = getLong(cursor, cursor.getColumnIndexOrThrow("_id"), -1L);
            String content = getString(cursor, cursor.getColumnIndexOrThrow("content_json"), "");
            // Only the JSON column rebuilds the object, and a null result from fromJson also drops
            // the row.
            QosData data = QosData.fromJson(content);
            if (data != null) {
                data.id = id;
                return data;
            }
        } catch (IllegalArgumentException e) {
            PingbackLogger.logException(LOG_TAG2, e);
        }
        return null;
    }

    private ContentValues toContentValues(QosData qosData) {
        ContentValues values = new ContentValues();
        values.put("start_time", qosData.getStartTime());
        values.put("end_time", qosData.getEndTime());
        values.put("content_json", qosData.getContent());
        return values;
    }

    @Override
    public void delete(QosData data) {
        // An id of -1 means the object never came from a table row, so there is nothing to match.
        if (data == null || data.id == -1) {
            return;
        }
        try {
            context.getContentResolver().delete(uri,
                    "_id=?",
                    new String[]{String.valueOf(data.id)});
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleError(e, "PM_DB_delete_qos_data", "");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            ErrorLog.logError(LOG_TAG2, e);
            PingbackLogger.logException(LOG_TAG2, e);
        }
    }

    @Override
    public List<QosData> load() {
        List<QosData> datas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                    "start_time ASC");
            if (cursor != null) {
                // Rows parsed before a later row throws stay in the list, so load can return a
                // partial result; the finally block still closes the cursor.
                while (cursor.moveToNext()) {
                    QosData data = readQosData(cursor);
                    if (data != null) {
                        datas.add(data);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleError(e, "PM_DB_load_qos_data", "");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            ErrorLog.logError(LOG_TAG2, e);
            PingbackLogger.logException(LOG_TAG2, e);
        } finally {
            closeCursor(cursor);
        }
        if (PingbackLogger.isDebug()) {
            PingbackLogger.debug(LOG_TAG2, "loaded QosData: ", datas.size(), " QosData");
        }
        return datas;
    }

    @Override
    public long save(QosData qosData) {
        if (qosData == null) {
            return -1;
        }
        // A disabled data source writes nothing, and the caller sees the same -1 as a failed
        // insert.
        if (!enabled) {
            return -1;
        }
        ContentValues values = toContentValues(qosData);
        long id = -1;
        try {
            Uri insertedUri = context.getContentResolver().insert(
                    uri, values);
            if (insertedUri != null) {
                // parseId takes the last path segment, e.g. .../pingback_qos_data/7 gives 7; a
                // non-numeric segment throws NumberFormatException, an IllegalArgumentException,
                // so handleError runs and -1 is returned.
                id = ContentUris.parseId(insertedUri);
            }
            PingbackLogger.debug(LOG_TAG2, "QosData saved with id: ", id);
        } catch (SQLException | IllegalArgumentException | IllegalStateException e) {
            handleError(e, "PM_db_insert_failure", String.valueOf(qosData));
        } catch (RuntimeException | ExceptionInInitializerError e) {
            ErrorLog.logError(LOG_TAG2, e);
            PingbackLogger.logException(LOG_TAG2, e);
        }
        return id;
    }
}
