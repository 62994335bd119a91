/*
 * Describes one entry that routes to another module. It holds a source id, a module name, a route
 * URL, optional EventData, display text such as cover, hint, label and subtitle, and an Android
 * Bundle of arguments. Objects are built with one of two constructors and then filled through
 * setters, and nothing validates the values. Only getSubtitle and getHint turn null into an empty
 * string, so the other getters may return null.
 */
package org.velreren.video.module.qypage.exbean;

import android.os.Bundle;

import org.velreren.basecard.v3.data.event.EventData;

public class ModuleFormData {
    /**
     * These are constant string keys; module is a free-form string that neither constructor nor
     * setModule checks against them.
     */
    public static final String FORM_CARD = "FORM_MODULE_CARD";
    public static final String FORM_PLAYER = "FORM_MODULE_PLAYER";
    public static final String FORM_RN = "FORM_MODULE_RN";

    private String sourceId;
    private String module;
    private EventData event;
    private String routeUrl;
    private String cover;
    private String extra;
    private String hint;
    /**
     * Starts false, so an entry reads as not visible until setVisible(true) is called.
     */
    private boolean visible;
    private String label;
    private String subtitle;
    /**
     * Stored by reference, so changes made to the Bundle after setArguments also show through
     * getArguments.
     */
    private Bundle arguments;

    /**
     * Leaves event null; use the four-argument constructor or setEvent to attach one.
     */
    public ModuleFormData(String sourceId, String module, String routeUrl) {
        this.sourceId = sourceId;
        this.module = module;
        this.routeUrl = routeUrl;
    }

    public ModuleFormData(String sourceId, String module, String routeUrl, EventData event) {
        this.sourceId = sourceId;
        this.module = module;
        this.routeUrl = routeUrl;
        this.event = event;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public EventData getEvent() {
        return event;
    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public String getCover() {
        return cover;
    }

    public String getExtra() {
        return extra;
    }

    public void setEvent(EventData event) {
        this.event = event;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getHint() {
        return hint == null ? "" : hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getModule() {
        return module;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
