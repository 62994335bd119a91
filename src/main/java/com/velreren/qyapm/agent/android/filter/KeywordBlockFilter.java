/*
 * Treats a string as blocked when the agent is uninitialized, disabled or has crash collection
 * off, when the string is null, or when it contains any entry of QyApm's ignored pages as a
 * substring.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

public class KeywordBlockFilter extends BaseFilter {

    @Override
    public boolean isBlockedString(String t) {

        if (!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isCrashEnabled()) {
            return true;
        }

        if (t == null) return true;

        try {
            for (String ignore : QyApm.getIgnoredPages()) {
                if (t.contains(ignore)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }
}
