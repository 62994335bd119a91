/*
 * Holds client-level rate-limit settings as plain mutable fields: an enabled flag, isp, area,
 * platform and version strings, a delay in milliseconds, a domain set and a decrypt module.
 * Nothing here validates or reads them; the defaults are disabled, null and zero.
 */
package org.velreren.net.ratelimit;

import java.util.HashSet;

public class RateLimitConfig{
    private boolean enabled = false;
    private String isp = null;
    private String area = null;
    private String platform = null;
    private String version = null;
    private int delayMs = 0;
    private HashSet<String> domains = null;
    private IDecryptModule decryptModule = null;
    
    public String getArea() {
        return area;
    }
    public IDecryptModule getDecryptModule() {
        return decryptModule;
    }
    public int getDelayMs() {
        return delayMs;
    }
    public HashSet<String> getDomains() {
        return domains;
    }
    public String getIsp() {
        return isp;
    }
    public String getPlatform() {
        return platform;
    }
    public String getVersion() {
        return version;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public void setDecryptModule(IDecryptModule decryptModule) {
        this.decryptModule = decryptModule;
    }
    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }
    /**
     * Stores the caller's set itself, so later changes to that set are seen through getDomains.
     */
    public void setDomains(HashSet<String> domains) {
        this.domains = domains;
    }
    public void setEnabled(boolean bEnabled) {
        this.enabled = bEnabled;
    }
    public void setIsp(String isp) {
        this.isp = isp;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setVersion(String version) {
        this.version = version;
    }
}
