/*
 * Runs the same substring check against QyApm's ignored pages as KeywordBlockFilter, with one more
 * gate in front of it.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

public class KeywordFilter extends BaseFilter {

    @Override
    public boolean isBlockedString(String t) {

        if (!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isCrashEnabled()) {
            return true;
        } else if (!QyApm.isTraceEnabled() && !QyApm.isSampled()) {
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
