/*
 * Checks a URL against QyApm's URL patterns and reports the first one that matches; with the agent
 * or leak tracing off it allows every URL without checking.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatcher {

    /**
     * allowed is false exactly when a pattern matched, and pattern then holds that pattern's
     * source text; otherwise pattern is null.
     */
    public static class MatchResult {
        public boolean allowed;
        public String pattern;

        public MatchResult(boolean allowed, String pattern) {
            this.allowed = allowed;
            this.pattern = pattern;
        }
    }

    public MatchResult matchUrl(String url) {
        if (!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isLeakTraceEnabled()) return new MatchResult(true, null);

        boolean platformAllowed = false;
        String pattern = null;

        // Patterns are tried in list order, and find accepts a match anywhere in the URL, not only
        // across the whole string.
        for (Pattern it : QyApm.getUrlPatterns()) {
            Matcher match = it.matcher(url);
            if (match.find()) {
                platformAllowed = true;
                pattern = it.pattern();
                break;
            }
        }
        return new MatchResult(!platformAllowed || pattern == null, pattern);
    }
}
