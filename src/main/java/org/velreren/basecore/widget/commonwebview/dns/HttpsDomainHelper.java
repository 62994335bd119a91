package org.velreren.basecore.widget.commonwebview.dns;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Hosts that web pages reach over https under another name: the map holds http host to https
 * host. replaceDomain and processRequest move a url or request onto the mapped host with https.
 */
public class HttpsDomainHelper {
    private static final HttpsDomainHelper INSTANCE = new HttpsDomainHelper();

    private final Map<String, String> httpsDomainMap = new ConcurrentHashMap<>();

    public static HttpsDomainHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getHttpsDomainMap() {
        return httpsDomainMap;
    }

    /**
     * The url on its mapped https host; a url whose host is not mapped is returned as it is.
     */
    public static String replaceDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String target = host == null ? null : INSTANCE.httpsDomainMap.get(host);
        if (target == null) {
            return url;
        }
        return uri.buildUpon().scheme("https").encodedAuthority(target).build().toString();
    }

    /**
     * The same url over https ("http://a/b" gives "https://a/b").
     */
    public static String toHttpsUrl(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public Request processRequest(Request request) {
        String url = request.url().toString();
        String replaced = replaceDomain(url);
        if (replaced.equals(url)) {
            return request;
        }
        HttpUrl httpUrl = HttpUrl.parse(replaced);
        return httpUrl == null ? request : request.newBuilder().url(httpUrl).build();
    }
}
