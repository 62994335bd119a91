package org.velreren.context.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import org.velreren.context.QyContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Appends the common parameters of the app's requests to a URL: the host's getter when one is set, else the
 * client's own key, version, platform and device. The level says how many to send (1 the fewest).
 */
public class UrlAppendCommonParamTool {

    public interface ICommonParamGetter {
        Map<String, String> getCommonParams(Context context, int level);
    }

    private static volatile ICommonParamGetter sGetter;

    public static void setCommonParamGetter(ICommonParamGetter getter) {
        sGetter = getter;
    }

    static Map<String, String> defaultParams(Context context, int level) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_k", QyContext.getAppChannelKey());
        params.put("app_v", QyContext.getClientVersion(context));
        if (level >= 2) {
            params.put("platform_id", PlatformUtil.getPlatformId(context));
            params.put("dev_os", Build.VERSION.RELEASE);
        }
        if (level >= 3) {
            params.put("dev_ua", Build.MODEL);
        }
        return params;
    }

    public static StringBuilder appendCommonParams(StringBuilder url, Context context, int level) {
        if (url == null || context == null) {
            return url;
        }
        ICommonParamGetter getter = sGetter;
        Map<String, String> params = getter != null ? getter.getCommonParams(context, level) : defaultParams(context, level);
        if (params == null) {
            return url;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            int q = url.indexOf("?");
            if (q < 0) {
                url.append('?');
            } else if (q != url.length() - 1 && url.charAt(url.length() - 1) != '&') {
                url.append('&');
            }
            url.append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return url;
    }
}
