/*
 * Stores failed delivery payloads as strings in a multi-process MMKV store and replays them on a
 * background thread. saveRecord writes only while QyApm diagnostics are enabled and the store has
 * at most 2048 entries. Once at least 10 seconds have passed since the instance was created,
 * checkOrSend hands each record to BizTraceDeliver, HttpDeliver or CommonDeliver, chosen by a
 * substring of its key. It then deletes the key.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.deliver.BizTraceDeliver;
import com.velreren.qyapm.agent.android.deliver.CommonDeliver;
import com.velreren.qyapm.agent.android.deliver.HttpDeliver;

public class NetRecoveryStorage extends MmkvStorage {
    private volatile static NetRecoveryStorage instance;
    private volatile boolean available = false;
    private static long MAX_RECORDS = 2048;
    /**
     * Static and set when the instance is created, so the interval in checkOrSend is measured from
     * that moment.
     */
    private static long lastCheckTime = 0;
    private final long CHECK_INTERVAL_MS = 10 * 1000;
    /**
     * Set after the thread starts and never reset.
     */
    private boolean checking = false;

    private NetRecoveryStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(QyApm.getContext());
        }
        if (MmkvInitializer.libLoaded) {
            mmkv = MmkvInitializer.getMmkv("apm-network-recovery", "/apm-network");
            available = true;
        } else {
            available = false;
        }
    }

    public static NetRecoveryStorage getInstance() {
        if (instance == null) {
            synchronized (NetRecoveryStorage.class) {
                if (instance == null) {
                    lastCheckTime = System.currentTimeMillis();
                    instance = new NetRecoveryStorage();
                }
            }
        }
        return instance;
    }

    //runs the recovery at most once per instance
    public synchronized void checkOrSend(final long mills) {
        // The method lock keeps two concurrent callers from both passing this check and starting
        // two threads.
        if (checking) {
            return;
        }
        // A mills of 0 means read the clock. For example, with the instance created at 1000 ms,
        // mills 8000 gives 7000, which is too soon, while mills 12000 gives 11000 and starts the
        // thread.
        final long currentTime = ((mills == 0) ? System.currentTimeMillis() : mills);
        boolean needCheck = (!checking && currentTime - lastCheckTime > CHECK_INTERVAL_MS);
        if (needCheck) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String[] keys = getAllKeys();
                    if (keys == null || keys.length <= 0) {
                        return;
                    }
                    for (String key : keys) {
                        // Markers are matched in this order, so a key containing several goes to
                        // the first match. Keys matching none are still deleted below.
                        if (key.contains("biztrace")) {
                            ApmLog.logError("NetRecoveryStorage checkOrSendRecovery biztrace");
                            BizTraceDeliver deliver = new BizTraceDeliver();
                            String value = NetRecoveryStorage.getInstance().getRecord(key);
                            if (value != null) {
                                deliver.recover(value);
                            }
                        } else if (key.contains("httpDeliver")) {
                            ApmLog.logError("NetRecoveryStorage checkOrSendRecovery http");
                            HttpDeliver deliver = new HttpDeliver();
                            String value = NetRecoveryStorage.getInstance().getRecord(key);
                            if (value != null) {
                                deliver.recoverHttp(value);
                            }
                        } else if (key.contains("commonDeliver")) {
                            ApmLog.logError("NetRecoveryStorage checkOrSendRecovery common");
                            CommonDeliver commonDeliver = new CommonDeliver();
                            String value = NetRecoveryStorage.getInstance().getRecord(key);
                            if (value != null) {
                                // Passes the key text before its first underscore as the first
                                // argument, e.g. "abc_commonDeliver" gives "abc".
                                commonDeliver.recover(key.substring(0, key.indexOf("_")), value);
                            }
                        }
                        // Runs after the record was handed over, whether or not the key matched or
                        // had a value.
                        removeKey(key);
                    }
                }
            }, "apm-http-recovery");
            thread.start();
            checking = true;
        }
    }

    /**
     * Returns null without a store or on a native link failure, which also marks the store
     * unavailable.
     */
    public String getRecord(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeString(key);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
                return null;
            }
        }
        return null;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Checks the diagnostics switch before the size cap. Writing under an existing key replaces
     * the old record.
     */
    public void saveRecord(String key, String record) {
        if (!QyApm.isDiagEnabled()) {
            ApmLog.logDebug("NetRecoveryStorage isNetworkFailRecoverySwitch false");
            return;
        }
        long count = count();
        if (count > MAX_RECORDS) {
            ApmLog.logDebug("Http fail data more than " + MAX_RECORDS + " , do not saved!!");
            return;
        }
        if (mmkv != null) {
            try {
                mmkv.encode(key, record);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
            }
        }
    }

}
