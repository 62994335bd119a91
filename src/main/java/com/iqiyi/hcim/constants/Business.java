package com.iqiyi.hcim.constants;

/**
 * Businesses the IM SDK knows by service name.
 */
public enum Business {
    hotchat("hotchat"),
    paopao("paopao");

    private final String domain;

    Business(String domain) {
        this.domain = domain;
    }

    public String domain() {
        return domain;
    }
}
