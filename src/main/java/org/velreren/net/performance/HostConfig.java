/*
 * Per-host connection settings, one object per host name, with static helpers that search a list
 * of them. getKeepInPoolHosts collects the names flagged for keeping in the pool, and findByHost
 * returns the settings for one name.
 */
package org.velreren.net.performance;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostConfig {
    private String hostName = null;
    private boolean enableHttps = false;
    private boolean enableH2 = false;
    private boolean keepInPool = false;
    private boolean rebuiltWhenFail = false;
    /**
     * These initial values never survive, since the only constructor assigns every field.
     */
    private boolean refreshDnsWhenFail = true;

    public HostConfig(String hostName, boolean enableHttps, boolean enableH2, boolean keepInPool, boolean rebuiltWhenFail, boolean refreshDnsWhenFail) {
        this.hostName = hostName;
        this.enableHttps = enableHttps;
        this.enableH2 = enableH2;
        this.keepInPool = keepInPool;
        this.rebuiltWhenFail = rebuiltWhenFail;
        this.refreshDnsWhenFail = refreshDnsWhenFail;
    }

    /**
     * Returns null for a null list and an empty list when no entry is flagged. Names keep list
     * order, duplicates included, and each element must be non-null.
     */
    public static List<String> getKeepInPoolHosts(List<HostConfig> hostConfigs) {
        if (hostConfigs != null) {
            List<String> hostNames = new ArrayList<>();
            for (HostConfig item : hostConfigs) {
                if (item.isKeepInPool()) {
                    hostNames.add(item.hostName);
                }
            }
            return hostNames;
        }
        return null;
    }

    /**
     * Linear search with case-sensitive equals that returns the first match. A null list or a null
     * or empty name gives null, and every entry's hostName must be non-null.
     */
    public static HostConfig findByHost(List<HostConfig> hostConfigs, String result) {
        if (hostConfigs != null && !TextUtils.isEmpty(result)) {
            for (HostConfig hostConfig : hostConfigs) {
                if (hostConfig.hostName.equals(result)) {
                    return hostConfig;
                }
            }
        }
        return null;
    }

    public String getHostName() {
        return hostName;
    }

    public boolean isEnableH2() {
        return enableH2;
    }

    public boolean isEnableHttps() {
        return enableHttps;
    }

    public boolean isKeepInPool() {
        return keepInPool;
    }

    public boolean isRebuiltWhenFail() {
        return rebuiltWhenFail;
    }

    public boolean isRefreshDnsWhenFail() {
        return refreshDnsWhenFail;
    }

    public void setEnableH2(boolean enableH2) {
        this.enableH2 = enableH2;
    }

    public void setEnableHttps(boolean enableHttps) {
        this.enableHttps = enableHttps;
    }

    /**
     * Changing the name alters which findByHost lookups match this entry.
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setKeepInPool(boolean keepInPool) {
        this.keepInPool = keepInPool;
    }

    public void setRebuiltWhenFail(boolean rebuiltWhenFail) {
        this.rebuiltWhenFail = rebuiltWhenFail;
    }

    public void setRefreshDnsWhenFail(boolean refreshDnsWhenFail) {
        this.refreshDnsWhenFail = refreshDnsWhenFail;
    }
}
