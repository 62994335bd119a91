package org.velreren.video.router.utils;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * Path parts of a route url.
 */
public final class UrlPathUtils {

    private UrlPathUtils() {
    }

    /**
     * The decoded path segments; none for an empty url.
     */
    public static List<String> getPathSegments(String url) {
        if (url == null || url.isEmpty()) {
            return Collections.emptyList();
        }
        return Uri.parse(url).getPathSegments();
    }
}
