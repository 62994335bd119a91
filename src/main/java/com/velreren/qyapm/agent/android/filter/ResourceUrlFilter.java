/*
 * Blocks OkHttp URLs when the agent or crash collection is off, when the URL is null, when its
 * host is in QyApm's host set, or, with xlog enabled, when the URL ends in one of six image or
 * archive extensions.
 */
package com.velreren.qyapm.agent.android.filter;

import com.velreren.qyapm.agent.android.QyApm;

import java.util.HashSet;

import okhttp3.HttpUrl;

public class ResourceUrlFilter extends BaseFilter {

    /**
     * Static and refilled by each constructor call; the set drops duplicates, so building several
     * filters still leaves six entries.
     */
    private static HashSet<String> extensions = new HashSet<>();

    public ResourceUrlFilter() {
        extensions.add("webp");
        extensions.add("jpg");
        extensions.add("png");
        extensions.add("gif");
        extensions.add("jpeg");
        extensions.add("zip");
    }

    @Override
    public boolean isBlockedHttpUrl(HttpUrl url) {

        if (!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isCrashEnabled()) {
            return true;
        }

        if (url == null) return true;

        HashSet<String> hosts = QyApm.getHosts();
        if (hosts != null && hosts.size() > 0 && hosts.contains(url.host())) {
            return true;
        }

        if (QyApm.isXlogEnabled()) {
            String ps = url.toString();
            if (ps.length() <= 4) return true;
            // Tails of four and of three characters are both checked, so jpeg and webp match on
            // four and the rest on three; for a URL ending in a.png the four-character tail .png
            // fails and the three-character tail png matches.
            ps = ps.substring(ps.length()-4, ps.length());
            String p2 = url.toString();
            p2 = p2.substring(p2.length()-3, p2.length());
            if (extensions.contains(ps) || extensions.contains(p2)) {
                return true;
            }
        }

        return false;
    }
}
