package com.iqiyi.webcontainer.template;

/**
 * Script of a template page, when it has been downloaded as a template.
 */
public class TemplateJsProvider {

    private static final TemplateJsProvider INSTANCE = new TemplateJsProvider();

    public static TemplateJsProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The cached script for the URL, or null; remove serves it once.
     */
    public String getJs(String url, boolean remove) {
        return TemplateBundleManager.getInstance().getCachedTemplate(url, remove);
    }
}
