/*
 * Updates NetCommonStorage once a call id is known. It clears the group stored under that call id,
 * then, if a model exists under key, stamps it with the call id and the new JSON data and saves it
 * back. All of this is skipped while PerfSwitchFilter reports disabled.
 */
package com.velreren.qyapm.agent.android.job;

import com.velreren.qyapm.agent.android.filter.PerfSwitchFilter;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONObject;

/**
 * 更新存储
 */
public class UpdateNetworkJob implements Runnable {
    private String key;
    private String tag;
    private String callId;
    private JSONObject data;
    private PerfSwitchFilter checker;

    public UpdateNetworkJob(String key,  String callId, String tag, JSONObject data) {
        this.key = key;
        this.data = data;
        this.callId = callId;
        this.tag = tag;

        // isDisabled is asked only when run executes, not at construction.
        checker = new PerfSwitchFilter();
    }

    @Override
    public void run() {

        if (checker.isDisabled()) {
            return;
        }

        if (callId != null && key != null) {
            // The group is removed even when key has no model, so the call id's old entries are
            // cleared either way.
            NetCommonStorage.getInstance().removeGroup(callId);

            if (NetCommonStorage.getInstance().hasKey(key)) {
                HttpModel model = NetCommonStorage.getInstance().getModel(key);
                model.setCallId(callId);
                model.setExtraData(data.toString());
                NetCommonStorage.getInstance().saveModel(key, model);
            }
        }
    }
}
