package com.velreren.baselib.utils.app;

import android.content.Context;

import org.velreren.context.QyContext;

/** Resource ids of the app looked up by name; 0 when there is none. */
public class ResourceUtils {

    public static int getResourceId(String name, String type) {
        Context context = QyContext.getAppContext();
        return context == null || name == null ? 0
                : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** A drawable's id. */
    public static int getResourceId(String name) {
        return getDrawableId(name);
    }

    public static int getDrawableId(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getStringId(String name) {
        return getResourceId(name, "string");
    }

    public static int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public static int getStyleId(String name) {
        return getResourceId(name, "style");
    }

    public static int getViewId(String name) {
        return getResourceId(name, "id");
    }
}
