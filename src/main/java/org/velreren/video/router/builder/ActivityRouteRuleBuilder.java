/*
 * Builds route rule URIs whose path segments can carry typed parameter placeholders, and checks
 * that a rule URL's placeholders are well formed and unique. addParam turns a key and a Java type
 * into a segment such as ":i{id}" and appends it through the inherited URI builder. isValidUrl is
 * static and inspects an existing URL's path segments without touching any builder state.
 */
package org.velreren.video.router.builder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.velreren.video.router.utils.RouterLog;
import org.velreren.video.router.utils.UrlPathUtils;

public class ActivityRouteRuleBuilder extends BaseRouteRuleBuilder {

    /**
     * Placeholder segments this builder has already appended. They are used only to skip repeats,
     * so the same key with a different type marker counts as a distinct segment.
     */
    List<String> pathKeys = new ArrayList<>();

    /**
     * 验证是否符合规则
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLog.error("ActivityRouteRuleBuilder is ActivityRuleValide: url is empty!");
            return false;
        }

        // Matches ":" then an optional one-letter type from i, f, l, d, s, then a braced
        // alphanumeric key. For example ":l{uid}" and ":{uid}" pass, while ":x{uid}" and
        // ":s{user_id}" fail.
        Pattern p = Pattern.compile(":[iflds]?\\{[a-zA-Z0-9]+\\}");
        List<String> paths = UrlPathUtils.getPathSegments(url);
        List<String> keys = new ArrayList<>();
        for (String path : paths) {
            // Segments that do not start with ":" are plain path text and are not checked at all.
            if (path.startsWith(":")) {
                //以:开头的参数
                if (!p.matcher(path).matches()) {
                    RouterLog.error("the key format not match :%s", path);
                    return false;
                }
                // Duplicates are compared on the whole segment text, so ":s{id}" and ":i{id}" in
                // one URL both pass.
                if (keys.contains(path)) {
                    RouterLog.error("the key is duplicated:%s", path);
                    return false;
                }
                keys.add(path);
            }
        }
        return true;
    }

    /**
     * 增加路由参数占位段。例如addParam("itemId", String.class)，得到路径段:s{itemId}
     **/
    public ActivityRouteRuleBuilder addParam(String key, Class<?> type) {
        // Any type not listed below, including primitive classes such as int.class, keeps the
        // string marker "s".
        String kFormat = "s";
        if (type.equals(Integer.class))
            kFormat = "i";
        else if (type.equals(Float.class))
            kFormat = "f";
        else if (type.equals(Double.class))
            kFormat = "d";
        else if (type.equals(Long.class))
            kFormat = "l";
        else if (type.equals(String.class))
            kFormat = "s";
        else if (type.equals(CharSequence.class))
            kFormat = "s";

        String segment = String.format(":%s{%s}", kFormat, key);
        // A repeated key with the same type is only logged and skipped, so the builder is still
        // returned and chaining continues.
        if (pathKeys.contains(segment)) {
            RouterLog.warn("ActivityRouteRuleBuilder key duplicate exception...");
        } else {
            addPathSegment(segment);
            pathKeys.add(segment);
        }

        return this;
    }

}
