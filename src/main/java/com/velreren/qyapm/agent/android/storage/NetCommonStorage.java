/*
 * Buffers HttpModel records in a multi-process MMKV store and sends them to TaskQueue as
 * HttpModelList batches, each closed once it passes 256 KB. An in-memory map of group ids to key
 * sets holds back keys that are still in a group: sendStored skips them, and renewKey moves a
 * grouped key's model to a timestamped copy. saveModel flushes before a write once the store has
 * 20 entries or 10 minutes have passed since the last send. The constructor also flushes leftovers
 * from earlier runs.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.model.HttpModelList;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NetCommonStorage extends MmkvStorage {
    private volatile static NetCommonStorage instance;

    /**
     * Lives only in memory, so grouping is lost when the process ends. Groups leave it only
     * through removeGroup.
     */
    private ConcurrentHashMap<String, HashSet<String>> groups = new ConcurrentHashMap<>();

    /**
     * Caps the number of group ids; addToGroup does not store a new group beyond it.
     */
    private static int MAX_GROUPS = 2 * 1024;

    private volatile boolean available = false;
    private long lastSendTime = 0;
    private static final long SEND_INTERVAL_MS = 10 * 60 * 1000;
    private static final long SEND_COUNT_THRESHOLD = 20;
    private static final long MAX_BATCH_BYTES = 256 * 1024;

    private NetCommonStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(QyApm.getContext());
        }
        if (MmkvInitializer.libLoaded) {
            mmkv = MmkvInitializer.getMmkv("apm-network-common", "/apm-network");
            try {
                sendStored();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
            }
            available = true;
        } else {
            available = false;
        }
    }

    public static NetCommonStorage getInstance() {
        if (instance == null) {
            synchronized (NetCommonStorage.class) {
                if (instance == null) {
                    instance = new NetCommonStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Keys in any group stay in the store. Every other key is decoded, sent and then removed, even
     * if it failed to decode.
     */
    private void sendStored() {
        List<HttpModel> modelList = new ArrayList<>();
        String[] keys = getAllKeys();
        if (keys == null || keys.length <= 0) {
            return;
        }
        int index = 0;
        String[] keysToBeRemoved = new String[keys.length];
        for (String key : keys) {
            if (!isInAnyGroup(key)) {
                HttpModel model = getModel(key);
                modelList.add(model);
                keysToBeRemoved[index] = key;
                index++;
            }
        }

        sendBatches(modelList);

        removeKeys(keysToBeRemoved);
    }

    /**
     * Batches by accumulated size. For example, three 100 KB models reach 300 KB, past 256 KB, so
     * all three are enqueued together. Null models are skipped, and a leftover partial batch goes
     * out last.
     */
    private void sendBatches(List<HttpModel> modelList) {
        if (modelList == null || modelList.size() == 0) {
            return;
        }
        long size = 0;
        List<HttpModel> list = new ArrayList<>();
        for (HttpModel model : modelList) {
            if (null == model) {
                continue;
            }
            size += model.getSize();
            list.add(model);
            if (size > MAX_BATCH_BYTES) {
                // Copied because list is cleared and reused next.
                List<HttpModel> httpModels = new ArrayList<>(list);
                HttpModelList modelList2 = new HttpModelList();
                modelList2.setHttpModels(httpModels);
                ApmLog.logDebug("NetworkJob"
                        + " send job to queue, more than maximum of single post, size " + httpModels.size());
                TaskQueue.enqueue(modelList2);
                list.clear();
                size = 0;
            }
        }

        if (size != 0 && list.size() > 0) {
            HttpModelList modelList2 = new HttpModelList();
            modelList2.setHttpModels(list);
            ApmLog.logDebug("NetworkJob" + " send job to queue, size " + list.size());
            TaskQueue.enqueue(modelList2);
        }
        // Reached only when modelList was non-empty, so an empty flush leaves lastSendTime
        // unchanged.
        setLastSendTime(System.currentTimeMillis());
    }

    /**
     * Adds key to an existing group. For a new group id, the set is stored only while fewer than
     * 2048 groups exist; otherwise the key stays ungrouped.
     */
    public void addToGroup(String groupId, String key) {
        if (groups.containsKey(groupId)) {
            HashSet<String> keys = groups.get(groupId);
            keys.add(key);
        } else {
            HashSet<String> keys = new HashSet<>();
            keys.add(key);
            if (groups.size() < MAX_GROUPS) {
                groups.put(groupId, keys);
            } else {
                ApmLog.logDebug("NetCommonStorage group size more than maximum!");
            }
        }
    }

    /**
     * For an ungrouped key, returns a new key with the current milliseconds appended, e.g. "k"
     * becomes "k_" plus the millis, and leaves the store untouched.
     */
    public String renewKey(String key) {
        String newKey = key;
        //a grouped key keeps its name; its model moves to a timestamped copy
        if (isInAnyGroup(key)) {
            HttpModel model = NetCommonStorage.getInstance().getModel(key);
            String copyKey = key + "_" + System.currentTimeMillis();
            NetCommonStorage.getInstance().saveModel(copyKey, model);
            NetCommonStorage.getInstance().removeKey(key);
        }else {
            newKey = key + "_" + System.currentTimeMillis();
        }
        return newKey;
    }

    /**
     * Scans every group, so the cost grows with the number of groups.
     */
    public boolean isInAnyGroup(String key) {
        for (HashSet<String> keys : groups.values()) {
            if (keys.contains(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInGroup(String groupId, String key) {
        if (groups.containsKey(groupId)) {
            HashSet<String> keys = groups.get(groupId);
            return keys.contains(key);
        }
        return false;
    }

    public HttpModel getModel(String key) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(key, HttpModel.class);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
                return null;
            }
        }
        return null;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * The flush check runs before the write, so the model being saved always waits for a later
     * flush. Since lastSendTime starts at 0, the first save flushes if the constructor found no
     * stored keys.
     */
    public void saveModel(String key, HttpModel httpModel) {
        if (mmkv != null) {
            long currentTime = System.currentTimeMillis();
            long count = count();
            long interval = currentTime - getLastSendTime();
            // For example, 20 stored entries trigger a flush even one second after the last send.
            if (count >= SEND_COUNT_THRESHOLD || interval > SEND_INTERVAL_MS) {
                ApmLog.logDebug("StorageManager job count more than max count," + httpModel.getDescription());
                sendStored();
            }

            try {
                mmkv.encode(key, httpModel);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
            }
        }
    }

    public void removeGroup(String groupId) {
        if (groups.containsKey(groupId)) {
            groups.remove(groupId);
        }
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

}
