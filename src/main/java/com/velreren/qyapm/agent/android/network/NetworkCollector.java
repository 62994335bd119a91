/*
 * Process-wide entry point that forwards network and business trace data to a CollectNetworkJobs
 * implementation. getInstance lazily builds the single instance with a NetworkJobCollector. Each
 * forwarding method checks the jobs field and does nothing when it is null, and the switch queries
 * return false then. recordModel and recordFlowCache are protected for callers in this package
 * such as HttpEventListener.
 */
package com.velreren.qyapm.agent.android.network;

import com.velreren.qyapm.agent.android.okhttp.api.CollectNetworkJobs;

import com.velreren.qyapm.agent.android.collect.NetworkJobCollector;
import com.velreren.qyapm.agent.android.model.HttpModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONObject;

public class NetworkCollector {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetworkCollector instance;
    private CollectNetworkJobs collectionJobs;

    private NetworkCollector() {
    }

    public static NetworkCollector getInstance() {
        if (instance == null) {
            synchronized (NetworkCollector.class) {
                if (instance == null) {
                    // The jobs are set on a local object before it is published, so no thread sees
                    // an instance whose jobs are still unset.
                    NetworkCollector created = new NetworkCollector();
                    created.setCollectionJobs(new NetworkJobCollector());
                    instance = created;
                }
            }
        }
        return instance;
    }

    private void setCollectionJobs(CollectNetworkJobs jobs) {
        this.collectionJobs = jobs;
    }

    /**
     * The single-map and list overloads reach different collectBizTrace methods on the jobs.
     */
    public void collectBizTrace(HashMap<String, Object> bizTraceInfo){
        if (collectionJobs != null){
            collectionJobs.collectBizTrace(bizTraceInfo);
        }
    }

    public void collectBizTraceList(List<HashMap<String,Object>> bizTraceInfoList){
        if (collectionJobs != null){
            collectionJobs.collectBizTrace(bizTraceInfoList);
        }
    }

    public void collectNetwork(String callUniqueId, JSONObject data) {
        if (collectionJobs != null) {
            collectionJobs.collect(callUniqueId, data);
        }
    }

    public void collectNetworkWithId(String callUniqueId, JSONObject data, String appTT) {
        if (collectionJobs != null) {
            collectionJobs.collect(callUniqueId, data, appTT);
        }
    }

    public void collectNetworkWithFlag(String callUniqueId, JSONObject data, boolean suppress){
        if (collectionJobs != null){
            collectionJobs.collect(callUniqueId, data, suppress);
        }
    }

    /**
     * Hands a finished call, keyed by its call id, to the collection jobs.
     */
    protected void recordModel(String callId, HttpModel model) {
        if (collectionJobs != null) {
            collectionJobs.collect(callId, model);
        }
    }

    protected void recordFlowCache(HttpUrl url, long readLen){
        if (collectionJobs != null){
            collectionJobs.flowCache(url, readLen);
        }
    }

    /**
     * Returns false when no jobs are set, so a missing collector reads as switched off.
     */
    public boolean isRateSwitchOn() {
        if (collectionJobs != null) {
            return collectionJobs.getRateSwitch();
        } else {
            return false;
        }
    }

    public boolean isTCPSwitchOn() {
        if (collectionJobs != null) {
            return collectionJobs.getTCPSwitch();
        } else {
            return false;
        }
    }

}
