package com.iqiyi.webcontainer.template;

/**
 * Template HTML for the template page request, from the downloaded templates.
 */
public class TemplateProvider {

    private static final TemplateProvider INSTANCE = new TemplateProvider();
    private String defaultTemplateUrl = "";

    public static TemplateProvider getInstance() {
        return INSTANCE;
    }

    public String getTemplate(String templateUrl) {
        String template = TemplateBundleManager.getInstance().getCachedTemplate(templateUrl, false);
        if (template != null) {
            defaultTemplateUrl = templateUrl;
        }
        return template;
    }

    /**
     * The template that was served last.
     */
    public String getDefaultTemplate() {
        return TemplateBundleManager.getInstance().getCachedTemplate(defaultTemplateUrl, false);
    }
}
