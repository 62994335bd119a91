package com.qualafen.crashreporter.bean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics fields of one report, in the order they go into its upload URL and body.
 */
public abstract class CrashStatistics {
    private final Map<String, String> fields = new LinkedHashMap<>();

    CrashStatistics(String type, String sdkVersion, String extraTag, String extraValue, String uploadKey) {
        fields.put("ct", type);
        fields.put("crpo", sdkVersion);
        fields.put("crplg", extraTag);
        fields.put("crplgv", extraValue);
        fields.put("pchv", uploadKey);
    }

    final void put(String key, String value) {
        fields.put(key, value);
    }

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * "key=value&..." with the values URL-encoded; null values are sent empty.
     */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return sb.toString();
    }
}
