package com.iqiyi.webcontainer.template;

import com.iqiyi.webview.baseline.fusion.FusionSwitch;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Finds the template a page is rendered with. The template switch is a JSON object from page URL
 * prefixes to template URLs, e.g. {"https://h5.example/item": "https://h5.example/tpl/item.js"}.
 */
public class TemplateUrlMatcher {

    private static final TemplateUrlMatcher INSTANCE = new TemplateUrlMatcher();

    public static TemplateUrlMatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The template URL of the first prefix the URL starts with, or "".
     */
    public String matchTemplateUrl(String url) {
        String config = FusionSwitch.getTemplateConfig();
        if (url == null || config.isEmpty()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(config);
            Iterator<String> prefixes = json.keys();
            while (prefixes.hasNext()) {
                String prefix = prefixes.next();
                if (!prefix.isEmpty() && url.startsWith(prefix)) {
                    return json.optString(prefix, "");
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return "";
    }
}
