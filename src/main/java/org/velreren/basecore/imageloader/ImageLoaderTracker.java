/*
 * Measures how long image loads take and keeps a running average for each loader kind. recordStart
 * saves a start time under the image key (its MD5 unless hashing is disabled). recordEnd removes
 * that entry and, for a successful load, folds the elapsed time into the average for the given
 * type. toJson reports the averages and counts for each type, plus an overall average weighted by
 * count. Access to the start-time map is synchronized on the map itself.
 */
package org.velreren.basecore.imageloader;

import android.os.SystemClock;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来记录图片拉取时间
 */

public final class ImageLoaderTracker {
    public static final String AVERAGE_KEY = "KEY_FOR_AVERAGE";
    /**
     * Type codes for recordEnd. Any other value still removes the start entry but updates no
     * average; recordStart ignores the type.
     */
    public static final int FRESCO_TYPE = 512;
    public static final int GLIDE_TYPE = 768;
    public static final int LEGACY_TYPE = 256;

    private static final char[] HEX_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private boolean debug = false;
    private boolean keyHashEnabled = true;
    /**
     * Insertion-ordered map that drops its oldest entry whenever an insert brings it to 1000
     * entries. At most 999 starts stay pending, so starts that never get an end cannot grow the
     * map without limit.
     */
    private final Map<String, Long> startTimes = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() >= 1000;
        }
    };

    private volatile float frescoAvgTime = 0;
    private volatile float glideAvgTime = 0;
    private volatile float legacyAvgTime = 0;
    private volatile int frescoImgCount = 0;
    private volatile int glideImgCount = 0;
    private volatile int legacyImgCount = 0;

    /**
     * MD5 hex digest of the string; the string itself is returned if hashing fails.
     */
    public static String md5(String string) {
        // Produces 32 lowercase hex characters, high nibble first; the & 0x0f masks undo the sign
        // extension of negative bytes. A null string throws inside the try and comes back as null.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                builder.append(HEX_DIGITS[b & 0x0f]);
            }
            string = builder.toString();
        } catch (Exception e) {
        }
        return string;
    }

    public String toJson() {
        JSONObject infoObj = new JSONObject();
        // Rebuilds each type's total time as average times count. For example, Fresco with 2 loads
        // at 150 and Glide with 1 load at 300 give (300 + 300) / 3 = 200; with no loads the
        // average is 0.
        float costTieme = frescoAvgTime * frescoImgCount + glideAvgTime * glideImgCount + legacyAvgTime * legacyImgCount;
        // A float, so totalImgCount is written to the JSON as a decimal number.
        float count = frescoImgCount + glideImgCount + legacyImgCount;
        float avgTime = count > 0 ? costTieme / count : 0;
        try {
            infoObj.put("totalAvgTime", avgTime);
            infoObj.put("totalImgCount", count);
            infoObj.put("frescoAvgTime", frescoAvgTime);
            infoObj.put("frescoImgCount", frescoImgCount);
            infoObj.put("glideAvgTime", glideAvgTime);
            infoObj.put("glideImgCount", glideImgCount);
            infoObj.put("legacyAvgTime", legacyAvgTime);
            infoObj.put("legacyImgCount", legacyImgCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return infoObj.toString();
    }

    /**
     * 结束记录，成功时更新对应类型的平均耗时
     */
    public void recordEnd(String key, boolean bool, int type) {
        String keyHash = keyHashEnabled ? md5(key) : key;
        synchronized (startTimes) {
            // The start entry is removed whether or not the load succeeded, so the same key can be
            // timed again.
            Long startTime = startTimes.get(keyHash);
            if (startTime != null) {
                startTimes.remove(keyHash);
            }
            if (bool && startTime != null) {
                long timeout = SystemClock.elapsedRealtime() - startTime;
                if (type == FRESCO_TYPE) {
                    frescoImgCount++;
                    // Running mean without a stored sum. With an average of 100 over 1 load and a
                    // new load of 200 ms, the count becomes 2 and the average becomes 100 * 1 / 2
                    // + 200 / 2 = 150.
                    frescoAvgTime = (frescoAvgTime * (frescoImgCount - 1) / frescoImgCount) + (timeout * 1f / frescoImgCount);
                    if (debug && frescoImgCount % 50 == 0) {
                        String log = "" + frescoAvgTime;
                    }
                } else if (type == GLIDE_TYPE) {
                    glideImgCount++;
                    glideAvgTime = (glideAvgTime * (glideImgCount - 1) / glideImgCount) + (timeout * 1f / glideImgCount);
                } else if (type == LEGACY_TYPE) {
                    legacyImgCount++;
                    legacyAvgTime = (legacyAvgTime * (legacyImgCount - 1) / legacyImgCount) + (timeout * 1f / legacyImgCount);
                }
            }
        }
    }

    public void recordStart(String key, int type) {
        String keyHash = keyHashEnabled ? md5(key) : key;
        synchronized (startTimes) {
            // The first start for a key is kept. Repeated starts before recordEnd keep the earlier
            // time, so the measured time covers the whole wait.
            if (!startTimes.containsKey(keyHash)) {
                startTimes.put(keyHash, SystemClock.elapsedRealtime());
            }
        }
    }

    public void setKeyHashEnabled(boolean keyHashEnabled) {
        this.keyHashEnabled = keyHashEnabled;
    }
}
