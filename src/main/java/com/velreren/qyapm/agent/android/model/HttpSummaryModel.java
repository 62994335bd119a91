package com.velreren.qyapm.agent.android.model;

import com.velreren.qyapm.agent.android.QyApm;

/**
 * The summary of a period's requests: counts and times of requests, errors and timeouts, and the
 * host and path of the last error and timeout; or, when set, the host ip only.
 */
public class HttpSummaryModel extends ApmModel {
    private final String startTime = String.valueOf(System.currentTimeMillis());
    private final String model = QyApm.getModel() == null ? "" : QyApm.getModel();
    private final String osVersion = QyApm.getOsVersion() == null ? "" : QyApm.getOsVersion();
    private final String network = QyApm.getNetworkCode();
    private String hostIp;
    private long reqTime;
    private long reqErrTime;
    private long reqOtTime;
    private long connErrTime;
    private long connOtTime;
    private String errHost = "";
    private String errPath = "";
    private String otHost = "";
    private String otPath = "";
    private String typeSu = "";

    public String getStartTime() {
        return startTime;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getNetwork() {
        return network;
    }

    public String getHostIp() {
        return hostIp;
    }

    public long getReqTime() {
        return reqTime;
    }

    public long getReqErrTime() {
        return reqErrTime;
    }

    public long getReqOtTime() {
        return reqOtTime;
    }

    public long getConnErrTime() {
        return connErrTime;
    }

    public long getConnOtTime() {
        return connOtTime;
    }

    public String getErrHost() {
        return errHost;
    }

    public String getErrPath() {
        return errPath;
    }

    public String getOtHost() {
        return otHost;
    }

    public String getOtPath() {
        return otPath;
    }

    public String getTypeSu() {
        return typeSu;
    }
}
