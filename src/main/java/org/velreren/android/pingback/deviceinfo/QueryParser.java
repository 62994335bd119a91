package org.velreren.android.pingback.deviceinfo;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses "a=1&b=2" (a leading '?' allowed) into a map, values URL-decoded.
 */
public final class QueryParser {

    private QueryParser() {
    }

    @NonNull
    public static Map<String, String> parse(String queries) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(queries)) {
            return map;
        }
        String q = queries.startsWith("?") ? queries.substring(1) : queries;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!key.isEmpty()) {
                map.put(key, eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
