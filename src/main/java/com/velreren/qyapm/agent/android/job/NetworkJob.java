/*
 * Processes one HttpModel on a worker thread. run drops a record whose host KeywordFilter blocks
 * or that HttpModelValidator rejects. Otherwise it calls NetRecoveryStorage.checkOrSend with the
 * current time, then, when NetCommonStorage is available, resets out-of-range timings and saves
 * the model under its key. The recovery check runs for every record that passes both filters, even
 * when storage is unavailable. The job keeps its own HttpModel, built on the caller's thread from
 * the one passed in.
 */
package com.velreren.qyapm.agent.android.job;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.filter.HttpModelValidator;
import com.velreren.qyapm.agent.android.filter.KeywordFilter;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

public class NetworkJob implements Runnable {
    private HttpModel model;
    private String key;
    private HttpModelValidator filter;
    private KeywordFilter hostFilter;

    /**
     * Every phase uses the same cap, 600 * 1000 = 600,000, and a value is reset only when it is
     * strictly greater than the cap.
     */
    private static final long MAX_DNS_TIME = 600 * 1000L;
    private static final long MAX_TCP_TIME = 600 * 1000L;
    private static final long MAX_TSL_TIME = 600 * 1000L;
    private static final long MAX_SEND_TIME = 600 * 1000L;
    private static final long MAX_WAIT_TIME = 600 * 1000L;
    private static final long MAX_RECEIVE_TIME = 600 * 1000L;
    private static final long MAX_QUEUE_TIME = 600 * 1000L;
    private static final long MAX_TOTAL_TIME = 600 * 1000L;

    public NetworkJob(String key, HttpModel model) {
        this.model = new HttpModel(model);
        this.key = key;
        this.filter = new HttpModelValidator();
        this.hostFilter = new KeywordFilter();
    }

    /**
     * A timing over its cap is set to 0. Send and wait first fall back to getSendTime and
     * getWaitTime when those are under the cap. For example, a sendRequestTime of 700,000 with a
     * sendTime of 1,200 becomes 1,200; with a sendTime of 650,000 it becomes 0.
     */
    private void resetOversizedTimings(HttpModel model) {
        if (model.getDnsTime() > MAX_DNS_TIME) {
            model.setDnsTime(0);
        }
        if (model.getTcpTime() > MAX_TCP_TIME) {
            model.setTcpTime(0);
        }
        if (model.getTslTime() > MAX_TSL_TIME) {
            model.setTslTime(0);
        }
        if (model.getSendRequestTime() > MAX_SEND_TIME) {
            if (model.getSendTime() < MAX_SEND_TIME) {
                model.setSendRequestTime(model.getSendTime());
            } else {
                model.setSendRequestTime(0);
            }
        }
        if (model.getWaitResponseTime() > MAX_WAIT_TIME) {
            if (model.getWaitTime() < MAX_WAIT_TIME) {
                model.setWaitResponseTime(model.getWaitTime());
            } else {
                model.setWaitResponseTime(0);
            }
        }
        if (model.getReceiveResponseTime() > MAX_RECEIVE_TIME) {
            model.setReceiveResponseTime(0);
        }
        if (model.getQueueTime() > MAX_QUEUE_TIME) {
            model.setQueueTime(0);
        }
        if (model.getTotalTime() > MAX_TOTAL_TIME) {
            model.setTotalTime(0);
        }
        ApmLog.logDebug("dnsTm:" + model.getDnsTime() + ",tcpTm:" + model.getTcpTime() +
                ",tslTm:" + model.getTslTime() + ",sendRequestTm:" + model.getSendRequestTime() +
                ",waitResponseTm:" + model.getWaitResponseTime() + ",receiveResponseTm:"
                + model.getReceiveResponseTime() + ",queueTm:" + model.getQueueTime() +
                ",totalTm:" + model.getTotalTime());
    }

    @Override
    public void run() {
        // filter host
        if (hostFilter.isBlockedString(model.getHost())) {
            // A blocked host ends the job before validation, the recovery check or any storage
            // work.
            return;
        }
        // filter model
        if (filter.isInvalid(model)) {
            // An invalid model is dropped before the recovery check, so it triggers no recovery
            // send.
            return;
        }
        // check network recovery
        NetRecoveryStorage.getInstance().checkOrSend(System.currentTimeMillis());

        ApmLog.logDebug("Network job : host: " + model.getHost() + ", path:" + model.getPath());

        // When storage is unavailable, the record is only logged and discarded, after the recovery
        // check has already run.
        if (NetCommonStorage.getInstance().isAvailable()) {
            // handle oversized timings
            resetOversizedTimings(model);
            if (NetCommonStorage.getInstance().hasKey(key)) {
                ApmLog.logDebug("NetworkJob have exist data!");
                // When the key is already stored, the key field is replaced by whatever renewKey
                // returns before saving.
                key = NetCommonStorage.getInstance().renewKey(key);
            }
            // Saves the model after its timings have been reset, under the original key or the
            // renewed one.
            NetCommonStorage.getInstance().saveModel(key, model);
        } else {
            ApmLog.logDebug("NetCommonStorage not enabled !");
        }
    }
}
