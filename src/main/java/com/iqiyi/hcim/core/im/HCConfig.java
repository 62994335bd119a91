package com.iqiyi.hcim.core.im;

import com.iqiyi.hcim.connector.Connector;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings the host app hands to {@link HCSDK#init}.
 */
public class HCConfig {
    private boolean debuggerEnable;
    private String business;
    private Connector.SaslType authType;
    private String serviceName;
    private String uniqueId;
    private boolean alwaysKeepAlive;
    private Map<String, String> hostMap = new HashMap<>();
    private String processName;
    private boolean allowBackup;

    public void setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setAuthType(Connector.SaslType authType) {
        this.authType = authType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * When set, {@link HCSDK#init} opens the connector at once.
     */
    public boolean isAlwaysKeepAlive() {
        return alwaysKeepAlive;
    }

    public void setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
    }

    /**
     * Keys "connector", "api" and "history" name the hosts DomainManager hands out.
     */
    public Map<String, String> getHostMap() {
        return hostMap;
    }

    public void setHostMap(Map<String, String> hostMap) {
        this.hostMap = hostMap;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public boolean isAllowBackup() {
        return allowBackup;
    }
}
