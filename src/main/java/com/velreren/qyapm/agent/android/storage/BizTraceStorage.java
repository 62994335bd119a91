/*
 * Buffers business trace maps in a multi-process MMKV store and flushes them to TaskQueue as
 * BizTraceBatchModel batches. The single instance opens its store when first created. save and
 * saveAll write entries. sendIfNeeded checks the entry count and the time since the last flush,
 * then has sendStored batch the stored entries and clear the store. While logging is on,
 * checkDuplicate flags repeated traces by their map hash.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.BizTraceBatchModel;
import com.velreren.qyapm.agent.android.model.BizTraceModel;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BizTraceStorage extends MmkvStorage {
    private volatile static BizTraceStorage instance;
    /**
     * Set only when the native library loaded. It is cleared by a native link failure on a read or
     * write and never set back to true.
     */
    private volatile boolean available = false;
    /**
     * save drops a trace only once the count exceeds this value, so the store can reach 1025
     * entries.
     */
    private final long capacity = 1024;
    private static final long SEND_COUNT_THRESHOLD = 5;
    private static final long SEND_INTERVAL_MS = 2 * 60 * 1000;
    private static final long MAX_BATCH_BYTES = 512 * 1024;
    /**
     * Zero until the first flush, so the first sendIfNeeded call that finds any entry flushes at
     * once.
     */
    private long lastSendTime = 0;

    private HashMap<String, Integer> recentHashes = new HashMap<>();

    private BizTraceStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(QyApm.getContext());
        }
        if (MmkvInitializer.libLoaded) {
            mmkv = MmkvInitializer.getMmkv("apm-biz-trace", "/apm-biz-trace");
            available = true;
        } else {
            available = false;
        }
    }

    /**
     * Matches the map's hashCode against the stored values, so two traces with equal entries count
     * as duplicates. The check only logs and never stops the save.
     */
    private void checkDuplicate(HashMap<String, Object> trace) {
        if (ApmLog.isEnabled()) {
            int hash = trace.hashCode();
            if (recentHashes.containsValue(hash)) {
                ApmLog.logTrace("Duplicate data\uff0c please check !!!!!!!!!!!! " + trace.toString());
            } else {
                if (recentHashes.size() < 2048) {
                    recentHashes.put(String.valueOf(hash), hash);
                }
            }
        }
    }

    public static BizTraceStorage getInstance() {
        if (instance == null) {
            synchronized (BizTraceStorage.class) {
                if (instance == null) {
                    instance = new BizTraceStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Adds each decodable model to the current batch and enqueues that batch as soon as the
     * running size passes 512 KB, so the model that crosses the limit travels in it. For example,
     * models of 300 KB and 300 KB give one batch of two. Any leftover models go in a final batch.
     * The whole store is then cleared, including keys that failed to decode.
     */
    private void sendStored() {
        String[] keys = getAllKeys();

        List<BizTraceModel> modelList = new ArrayList<>();
        long size = 0;
        for (String key : keys) {
            BizTraceModel model = getModel(key);
            if (null == model) {
                continue;
            }
            size += model.getSize();
            modelList.add(model);
            if (size > MAX_BATCH_BYTES) {
                List<BizTraceModel> currModels = new ArrayList<>(modelList);
                ApmLog.logNotice("BizTraceJob send job to queue, more than maximum of single post, size "
                        + currModels.size());
                BizTraceBatchModel batch = new BizTraceBatchModel(currModels);
                TaskQueue.enqueue(batch);
                modelList.clear();
                size = 0;
            }
        }

        if (modelList.size() != 0 && size != 0) {
            ApmLog.logNotice("BizTraceJob send job to queue, size " + modelList.size());
            BizTraceBatchModel batch = new BizTraceBatchModel(modelList);
            TaskQueue.enqueue(batch);
        }
        lastSendTime = System.currentTimeMillis();

        clear();
    }

    public void sendIfNeeded() {
        long size = count();
        long now = System.currentTimeMillis();
        long duration = now - lastSendTime;
        // && binds tighter than ||. For example, 3 entries with the last flush 3 minutes ago
        // trigger a flush, 6 entries trigger one at any time, and an empty store never does.
        if (size > SEND_COUNT_THRESHOLD || size > 0 && duration > SEND_INTERVAL_MS) {
            sendStored();
        }
    }

    /**
     * Returns null when there is no store or on any decode failure; a native link failure also
     * marks the store unavailable.
     */
    public BizTraceModel getModel(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, BizTraceModel.class);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public boolean isAvailable() {
        return available;
    }

    public void save(String sumKey, HashMap<String, Object> trace) {
        if (trace == null || trace.size() == 0) {
            return;
        }
        // Runs before the random uuid is added, because that field would make every map's hash
        // differ.
        checkDuplicate(trace);
        String uuid = UUID.randomUUID().toString();
        // Writes the uuid into the caller's map, even when the capacity check below then drops the
        // trace.
        trace.put("uuid", uuid);
        long count = count();
        if (count > capacity) {
            ApmLog.logNotice("BizTraceStorage more than max saved count , now : " + count);
            return;
        }

        try {
            JSONObject json = new JSONObject();
            // Each entry goes into the JSON object separately, so a value that JSONObject rejects
            // is skipped without losing the others.
            HashMap<String, Object> toMap = new HashMap<>();
            toMap.putAll(trace);
            Set<Map.Entry<String, Object>> entrySet = toMap.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mmkv != null) {
                try {
                    BizTraceModel model = new BizTraceModel(json);
                    mmkv.encode(sumKey, model);
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    available = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each map under a fresh random key, so the same trace saved twice yields two entries.
     */
    public void saveAll(List<HashMap<String, Object>> traces) {
        for (HashMap<String, Object> map : traces) {
            save(UUID.randomUUID().toString(), map);
        }
    }

}
