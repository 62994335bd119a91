/*
 * Keeps BizTraceSummaryModel parcels in a multi-process MMKV store and sends them to TaskQueue in
 * batches of at most 50. The single instance flushes whatever earlier runs left behind as soon as
 * it opens the store. After that, saveSummary adds new summaries until the store holds more than
 * 1024 entries. A native link failure on a read or write marks the store unavailable.
 */
package com.velreren.qyapm.agent.android.storage;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryBatch;
import com.velreren.qyapm.agent.android.model.BizTraceSummaryModel;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public class BizTraceSummaryStorage extends MmkvStorage {
    private volatile static BizTraceSummaryStorage instance;
    private volatile boolean available = false;

    /**
     * Opens the store "apm-biz-trace-sum" in the same relative directory as the trace store. It
     * then flushes leftovers before getInstance hands out the instance for new saves.
     */
    private BizTraceSummaryStorage() {
        if (!MmkvInitializer.initialized) {
            MmkvInitializer.initialize(QyApm.getContext());
        }
        if (MmkvInitializer.libLoaded) {
            mmkv = MmkvInitializer.getMmkv("apm-biz-trace-sum", "/apm-biz-trace");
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

    public static BizTraceSummaryStorage getInstance() {
        if (instance == null) {
            synchronized (BizTraceSummaryStorage.class) {
                if (instance == null) {
                    instance = new BizTraceSummaryStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Batches by key count, not bytes. For example, 120 stored summaries go out as batches of 50,
     * 50 and 20, after which the whole store is cleared.
     */
    private void sendStored() {
        String[] keys = getAllKeys();

        if (keys == null || keys.length <= 0) {
            return;
        }

        List<BizTraceSummaryModel> modelList = new ArrayList<>();
        int index = 0;
        for (String key : keys) {
            index++;
            modelList.add(getSummary(key));
            if (index >= 50) {
                ApmLog.logNotice("BizSummaryStorage, send job to queue, more than maximum of single post, size 50");
                List<BizTraceSummaryModel> currModels = new ArrayList<>(modelList);
                BizTraceSummaryBatch batch = new BizTraceSummaryBatch(currModels);
                TaskQueue.enqueue(batch);
                modelList.clear();
                index = 0;
            }
        }

        if (modelList.size() != 0) {
            BizTraceSummaryBatch batch = new BizTraceSummaryBatch(modelList);
            ApmLog.logNotice("BizSummaryStorage, send job to queue, size " + modelList.size());
            TaskQueue.enqueue(batch);
        }

        clear();
    }

    /**
     * Returns null without a store or on a native link failure, which also marks the store
     * unavailable.
     */
    public BizTraceSummaryModel getSummary(String sumKey) {
        if (mmkv != null) {
            try {
                return mmkv.decodeParcelable(sumKey, BizTraceSummaryModel.class);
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
     * Drops the summary once the store already holds more than 1024 entries. Encoding under an
     * existing key replaces the old value.
     */
    public void saveSummary(String key, BizTraceSummaryModel summary) {
        if (mmkv != null) {
            try {
                if (mmkv.count() > 1024) {
                    return;
                }
                mmkv.encode(key, summary);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                available = false;
            }

        }
    }

}
