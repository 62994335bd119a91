package org.velreren.android.pingback.internal.qos;

import android.net.Uri;

import org.velreren.android.pingback.Pingback;

/**
 * The QoS category of a pingback, by the last part of its url path: act, biz (/b), qos, evt or
 * other. Category 0 counts every pingback.
 */
final class PingbackCategory {
    static final int ALL = 0;
    private static final String[] NAMES = {"all", "act", "biz", "qos", "evt", "other"};

    private PingbackCategory() {
    }

    static int resolve(Pingback pingback) {
        String path = pingback == null ? null : Uri.parse(String.valueOf(pingback.getUrl())).getPath();
        if (path == null) {
            return 5;
        }
        if (path.endsWith("/act")) {
            return 1;
        } else if (path.endsWith("/b")) {
            return 2;
        } else if (path.endsWith("/qos")) {
            return 3;
        } else if (path.endsWith("/evt")) {
            return 4;
        }
        return 5;
    }

    static String name(int category) {
        return category >= 0 && category < NAMES.length ? NAMES[category] : NAMES[5];
    }
}
