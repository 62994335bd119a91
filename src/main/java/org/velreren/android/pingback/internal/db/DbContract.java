/*
 * Schema constants for the two pingback tables: column names plus the CREATE TABLE statements that
 * PingbackSqliteHelper runs on create, upgrade and downgrade.
 */
package org.velreren.android.pingback.internal.db;

import android.provider.BaseColumns;

/**
 * 定义数据表字段信息
 */
final class DbContract {

    private DbContract() {
    }

    static class StorageColumns implements BaseColumns {
        static final int VERSION = 1;

        /**
         * Must equal the literal passed to registerTable in PingbackContentProvider.init, or
         * provider URIs for this table match nothing.
         */
        static final String TABLE_NAME = "pingback_storage";
        static final String UUID = "uuid";
        static final String STATE = "state";
        static final String TYPE = "type";
        static final String TARGET_TIMESTAMP = "target_timestamp";
        static final String OBJECT = "object";
        static final String CREATE_AT = "create_at";
        /**
         * uuid is UNIQUE NOT NULL, and PingbackSqliteHelper.insert relies on that constraint
         * failing in order to switch to an update of the existing row. IF NOT EXISTS lets this
         * statement run again against an existing table without error.
         */
        static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                UUID + " TEXT UNIQUE NOT NULL," +
                STATE + " INTEGER," +
                TYPE + " INTEGER," +
                TARGET_TIMESTAMP + " INTEGER," +
                CREATE_AT + " INTEGER," +
                OBJECT + " BLOB" +
                ")";

        private StorageColumns() {
        }
    }

    static class QosDataColumns implements BaseColumns {
        static final int VERSION = 2;
        static final String TABLE_NAME = "pingback_qos_data";
        static final String START_TIME = "start_time";
        static final String END_TIME = "end_time";
        static final String CONTENT_JSON = "content_json";
        static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                START_TIME + " INTEGER," +
                END_TIME + " INTEGER," +
                CONTENT_JSON + " TEXT" +
                ")";

        private QosDataColumns() {
        }
    }
}
