/*
 * Wraps one server endpoint. The constructor puts the domain into the path template. Each request
 * then puts in the host, appends the relative uri, adds a version parameter and hands the call to
 * ImHttpIpv6Utils, which returns the JSON result. joinIds uses the same domain to build
 * comma-separated qualified ids.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.utils.http.ImHttpIpv6Utils;

import java.util.Collection;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

class HttpApi {
    private final String host;

    private final String version;

    private final String domain;

    private final String pathTemplate;

    HttpApi(String pathTemplate, String mHost, String version, String domain) {
        this.host = mHost;
        this.version = version;
        if (domain == null) {
            domain = "";
        }
        this.domain = domain;
        this.pathTemplate = pathTemplate.replace("@path(domain)", domain);
    }

    /**
     * Returns an empty JSONObject instead of throwing when the body is not valid JSON, so callers
     * can use opt lookups directly.
     */
    static JSONObject parseJson(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Only the host is filled in here; pathTemplate already had the domain put in by the
     * constructor.
     */
    private String baseUrl() {
        return pathTemplate.replace("@host()", host);
    }

    JSONObject get(String uri, Bundle params) {
        // Writes into the caller's Bundle, replacing any value already under "version".
        params.putString("version", version);
        return ImHttpIpv6Utils.performGetRequest(baseUrl() + uri, params, false);
    }

    JSONObject postJson(String uri, Bundle params, String body) {
        params.putString("version", version);
        return ImHttpIpv6Utils.performPostJsonRequest(baseUrl() + uri, params, body);
    }

    JSONObject postForm(String uri, FormBody.Builder builder) {
        // FormBody.Builder.add appends, so a "version" field the caller already added would be
        // sent twice.
        builder.add("version", version);
        return ImHttpIpv6Utils.performPostRequest(baseUrl() + uri, builder.build(), false);
    }

    String joinIds(Collection<String> ids, boolean isGroup) {
        StringBuilder userBuilder = new StringBuilder();
        for (String target : ids) {
            userBuilder.append(",");
            userBuilder.append(target);
            userBuilder.append("@");
            if (isGroup) {
                userBuilder.append("muc.");
            }
            userBuilder.append(domain);
        }
        String targetIds = userBuilder.toString();
        return targetIds.isEmpty() ? "" : targetIds.substring(1, targetIds.length());
    }
}
