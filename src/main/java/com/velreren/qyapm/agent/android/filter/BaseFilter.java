/*
 * Base for the agent's filters: each check defaults to false, meaning not disabled and not
 * blocked, so a subclass overrides only the checks it needs.
 */
package com.velreren.qyapm.agent.android.filter;

import java.net.URL;

import okhttp3.HttpUrl;

public abstract class BaseFilter {

    boolean isDisabled() {
        return false;
    }

    boolean isBlockedString(String value) {
        return false;
    }

    boolean isBlockedUrl(URL url) {
        return false;
    }

    boolean isBlockedHttpUrl(HttpUrl url) {
        return false;
    }

}
