/*
 * Decides whether an outgoing URL must first go through a confirmation page. The config JSON comes
 * from FusionSwitch, or from the bundled webview_external_url_security.json file when that is
 * empty. checkExternalUrl parses it on every call into a BypassRule, while getConfirmPageUrl
 * parses it once and caches the page address. A URL whose host is on the bypass list, a config
 * with an empty confirm_page_url, or a config that fails to parse leaves the URL unchanged.
 */
package com.iqiyi.webview.media;

import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class ExternalUrlSecurity {

    private final static String TAG = "ExternalUrlSecurityUtils";

    public static String checkExternalUrl(String url) {
        String config = FusionSwitch.getExternalUrlSecurityConfig();
        if (StringUtils.isEmpty(config)) {
            // use the default config
            config = IoUtils.readFile(QyContext.getAppContext(), "webview_external_url_security.json");
        }
        try {
            BypassRule bypassRule = new BypassRule();
            // A missing confirm_page_url or bypass_hosts key throws JSONException, which falls to
            // the catch below and returns the URL unchanged, so a broken config turns the redirect
            // off.
            final JSONObject jsonObject = new JSONObject(config);
            bypassRule.confirmUrl = jsonObject.getString("confirm_page_url");
            bypassRule.bypassHosts = parseHostList(jsonObject.getJSONArray("bypass_hosts"));
            if (StringUtils.isNotEmpty(bypassRule.confirmUrl)
                    && !bypassRule.matches(url)) {
                String placeholderTo = "";
                try {
                    // The target is URL-encoded so it survives as one query value, e.g. a=1&b=2
                    // becomes a%3D1%26b%3D2. If encoding fails, the placeholder is replaced with
                    // nothing.
                    placeholderTo = URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtils2.warn(TAG, "failed to encode url: ", url);
                }
                return bypassRule.confirmUrl.replace("{{PLACEHOLDER_URL}}", placeholderTo);
            } else {
                return url;
            }
        } catch (JSONException e) {
            LogUtils2.warn(TAG, "failed to parse config: ", config);
            return url;
        }
    }

    private static List<String> parseHostList(JSONArray data) throws JSONException {
        ArrayList<String> ret = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.length(); i++) {
                ret.add(data.getString(i));
            }
        }
        return ret;
    }

    private static URI parseUri(String url) {
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            LogUtils2.warn(TAG, "parseUrl failed for ", url, e);
            return null;
        }
    }

    private static class BypassRule {
        private String confirmUrl;
        private List<String> bypassHosts;

        /**
         * A URL that cannot be parsed or has no host never matches, so it goes to the confirm
         * page. An entry starting with a dot matches by suffix: .x.y matches a.x.y but not x.y
         * itself. Any other entry must equal the host exactly.
         */
        boolean matches(String url) {
            URI uri = parseUri(url);
            if (uri != null && StringUtils.isNotEmpty(uri.getHost())) {
                String host = uri.getHost();
                for (String rel : bypassHosts) {
                    boolean match;
                    if (rel.startsWith(".")) {
                        match = host.endsWith(rel);
                    } else {
                        match = host.equals(rel);
                    }
                    if (match) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static String getConfirmPageUrl() {
        // The cache is filled only when a non-empty value is read, so an empty or failing config
        // is read again on every call.
        if (StringUtils.isEmpty(confirmPageUrl)) {
            try {
                String config = FusionSwitch.getExternalUrlSecurityConfig();
                if (StringUtils.isEmpty(config)) {
                    // use the default config
                    config = IoUtils.readFile(QyContext.getAppContext(), "webview_external_url_security.json");
                }
                JSONObject jsonObject = new JSONObject(config);
                confirmPageUrl = jsonObject.getString("confirm_page_url");
                String placeHolder = "{{PLACEHOLDER_URL}}";
                // Here the placeholder is stripped rather than filled, so callers get the bare
                // page address without a target URL.
                confirmPageUrl = confirmPageUrl.replace(placeHolder, "");
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
        }
        return confirmPageUrl;
    }

    private static String confirmPageUrl = "";
}
