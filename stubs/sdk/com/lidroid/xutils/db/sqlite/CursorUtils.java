/* Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): beans from cursor rows. */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableInfo;

public class CursorUtils {
    public static <T> T getEntity(DbUtils db, Cursor cursor, Class<T> entityType, long findCacheSequence) {
        return TableInfo.get(entityType).read(cursor, entityType);
    }

    public static class FindCacheSequence {
        private static long seq = 0;

        public static synchronized long getSeq() {
            return ++seq;
        }
    }
}
