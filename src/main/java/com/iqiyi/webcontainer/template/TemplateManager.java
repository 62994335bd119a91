package com.iqiyi.webcontainer.template;

import com.iqiyi.webview.baseline.fusion.FusionSwitch;

import android.text.TextUtils;

/**
 * Which pages are template pages, and whether web views are created ahead for them.
 */
public class TemplateManager {

    private static final TemplateManager INSTANCE = new TemplateManager();

    public static TemplateManager getInstance() {
        return INSTANCE;
    }

    public boolean isTemplateUrl(String url) {
        return !TextUtils.isEmpty(TemplateUrlMatcher.getInstance().matchTemplateUrl(url));
    }

    public boolean isPreloadEnabled() {
        return FusionSwitch.isTemplatePreloadEnabled();
    }
}
