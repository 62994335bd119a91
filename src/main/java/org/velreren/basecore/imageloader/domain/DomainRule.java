package org.velreren.basecore.imageloader.domain;

import java.util.Map;

/** A file-extension rewrite for image URLs of some hosts: ".src" becomes ".dst" on those hosts. */
public class DomainRule {

    private String src;
    private String dst;
    private Map<String, String> domains;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    /** The hosts the rule applies to, each mapped to itself. */
    public Map<String, String> getDomains() {
        return domains;
    }

    public void setDomains(Map<String, String> domains) {
        this.domains = domains;
    }
}
