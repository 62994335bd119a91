/*
 * Stores the extra JSON data of one network call as an HttpModel in NetCommonStorage, keyed by the
 * call's unique id and tagged with an app tag. The first job for an id wins: a later job with the
 * same id is only logged as an error, and the stored model stays as it was.
 */
package com.velreren.qyapm.agent.android.job;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.model.HttpModel;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAdapterJob implements Runnable {
    /**
     * Used as the tag when the two-argument constructor is called.
     */
    private String appTag = "1";
    private JSONObject data;
    private String uniqueId;

    public NetworkAdapterJob(String callUniqueId, JSONObject data){
        this.data = data;
        this.uniqueId = callUniqueId;
    }

    public NetworkAdapterJob(String callUniqueId, JSONObject data, String appTT) {
        this.data = data;
        this.uniqueId = callUniqueId;
        this.appTag = appTT;
    }

    @Override
    public void run() {
        // The host and path log runs whether or not a model is saved below. has was checked first,
        // so get finds both keys.
        if ( data != null && data.has("host") && data.has("path")) {
            try {
                ApmLog.logDebug("NetworkAdapterJob job : apptt: " + appTag + ", host: " + data.get("host") +
                        ", path:" +data.get("path"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            ApmLog.logDebug("NetworkAdapterJob job : do not have host or path");
        }

        // Nothing is stored unless both the id and the data are present. The data is kept as its
        // JSON text.
        if (uniqueId != null && data != null) {
            if ( !NetCommonStorage.getInstance().hasKey(uniqueId)) {
                HttpModel model = new HttpModel();
                model.setAppTag(appTag);
                model.setExtraData(data.toString());
                NetCommonStorage.getInstance().saveModel(uniqueId, model);
            }else{
                ApmLog.logError("NetworkAdapterJob, callUniqueId exit, data invalid !!!!");
            }
        }
    }
}
