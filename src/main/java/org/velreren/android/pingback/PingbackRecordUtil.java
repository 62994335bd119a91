/*
 * Tracks recently seen pingbacks as (creation time, uuid) records in a set the caller owns, so
 * duplicates can be detected. It also tests whether a pingback's origin path and "t" type appear
 * in the cloud storage-preference list.
 */
package org.velreren.android.pingback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.internal.TimedValue;
import org.velreren.android.pingback.internal.logger.PingbackLogger;

public class PingbackRecordUtil {
    private static final String TAG = "PingbackRecord";

    /**
     * Prunes before inserting: at current time 6001, a record stamped 1000 (age 5001) is dropped,
     * while one stamped 1001 (age exactly 5000) stays. Both record methods lock on the class, so
     * they serialize only against each other.
     */
    public static synchronized void addRecord(HashSet<TimedValue> recordSet, @NonNull Pingback pingback) {
        long current = System.currentTimeMillis();
        TimedValue pm = new TimedValue(pingback.getCreateAt(), pingback.getUuidValue());

        for (Iterator<TimedValue> it = recordSet.iterator(); it.hasNext(); ) {
            if (current - it.next().getTimestamp() > 5000){
                it.remove();   // remove record which cache for more than five seconds
            }
        }
        recordSet.add(pm);

        PingbackLogger.debug(TAG, "添加记录，size=" + recordSet.size());
    }

    public static synchronized boolean containsRecord(@NonNull HashSet<TimedValue> recordSet, @NonNull Pingback
            pingback) {
        // A match needs the pingback's creation time to equal the record's getDelay() value and
        // the uuids to be equal; TextUtils.equals treats two nulls as equal.
        for (TimedValue timedValue : recordSet) {
            if (pingback.getCreateAt() == timedValue.getDelay()
                    && android.text.TextUtils.equals(pingback.getUuidValue(), timedValue.getText())) {
                PingbackLogger.debug(TAG, "包含重复的Pingback");
                return true;
            }
        }
        return false;
    }

    public static boolean isFiltered(Pingback pingback) {
        String originUrl = pingback.getOriginPath();
        String rpages = CloudControlManager.getStoragePrefer();
        if (TextUtils.isEmpty(rpages)) {
            return false;
        }
        Map<String, String> paramsMap = pingback.getParams();
        String t = paramsMap.get("t");
        String rpage = originUrl + "-" + t;
        List<String> optList = Arrays.asList(rpages.split(","));
        return optList.contains(rpage);
    }
}
