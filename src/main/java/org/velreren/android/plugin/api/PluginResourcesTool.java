/*
 * Turns a resource name and type into a resource id inside one chosen package. Every typed getter
 * passes a fixed type string to getResourceIdentifier, which calls resolveResourceId, which in
 * turn asks Resources.getIdentifier with the stored package name. Callers get -1 when the tool
 * lacks resources or a package name, or when the name is empty. They get 0 from getIdentifier when
 * no such resource exists.
 */
package org.velreren.android.plugin.api;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * 按资源名和类型在指定包中查找资源Id
 */
public class PluginResourcesTool {

    private static final String TAG = "ResourcesToolForPlugin";

    /**
     * Both fields are set only in the constructors and never changed, so every lookup uses the
     * same package.
     */
    private Resources resources;
    private String packageName;

    private static final String TYPE_ANIM = "anim";
    private static final String TYPE_ANIMATOR = "animator";
    private static final String TYPE_ARRAY = "array";
    private static final String TYPE_ATTR = "attr";
    private static final String TYPE_BOOL = "bool";
    private static final String TYPE_DIMEN = "dimen";
    private static final String TYPE_INTEGER = "integer";
    private static final String TYPE_INTERPOLATOR = "interpolator";
    private static final String TYPE_MENU = "menu";
    private static final String TYPE_TRANSITION = "transition";
    private static final String TYPE_XML = "xml";
    private static final String TYPE_COLOR = "color";
    private static final String TYPE_DRAWABLE = "drawable";
    private static final String TYPE_ID = "id";
    private static final String TYPE_LAYOUT = "layout";
    private static final String TYPE_RAW = "raw";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_STYLE = "style";
    private static final String TYPE_STYLEABLE = "styleable";

    public PluginResourcesTool(Context context) {
        // Uses the context's own resources and package name, so ids come from that package, as
        // with the original context that ContextUtils.getResourcesTool passes in.
        this(context.getResources(), context.getPackageName());
    }

    /**
     * 取得Resources.get....Id的Id
     */
    private int resolveResourceId(String name, String type) {
        // Input checks come first, so getIdentifier is never called without resources, with an
        // empty package or with an empty name; the type is not checked and is passed on as given.
        if (resources == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name)) {
            return -1;
        }
        // A name such as "ic_play" with type "drawable" resolves to the id of that drawable in the
        // stored package, or 0 when it is absent.
        return resources.getIdentifier(name, type, packageName);
    }


    /**
     * Each getter below differs only in the type string it passes; for example,
     * getLayoutRes("main") looks up layout/main.
     */
    public int getAnimRes(String name) {
        return getResourceIdentifier(name, TYPE_ANIM);
    }

    public int getAnimatorRes(String name) {
        return getResourceIdentifier(name, TYPE_ANIMATOR);
    }

    public int getArrayRes(String name) {
        return getResourceIdentifier(name, TYPE_ARRAY);
    }

    public int getAttrRes(String name) {
        return getResourceIdentifier(name, TYPE_ATTR);
    }

    public int getBoolRes(String name) {
        return getResourceIdentifier(name, TYPE_BOOL);
    }

    public int getDimenRes(String name) {
        return getResourceIdentifier(name, TYPE_DIMEN);
    }

    public int getIntegerRes(String name) {
        return getResourceIdentifier(name, TYPE_INTEGER);
    }

    public int getInterpolatorRes(String name) {
        return getResourceIdentifier(name, TYPE_INTERPOLATOR);
    }

    public int getMenuRes(String name) {
        return getResourceIdentifier(name, TYPE_MENU);
    }

    public int getTransitionRes(String name) {
        return getResourceIdentifier(name, TYPE_TRANSITION);
    }

    public int getXmlRes(String name) {
        return getResourceIdentifier(name, TYPE_XML);
    }

    public int getColorRes(String name) {
        return getResourceIdentifier(name, TYPE_COLOR);
    }

    public int getDrawableRes(String name) {
        return getResourceIdentifier(name, TYPE_DRAWABLE);
    }

    public int getIdRes(String name) {
        return getResourceIdentifier(name, TYPE_ID);
    }

    public int getLayoutRes(String name) {
        return getResourceIdentifier(name, TYPE_LAYOUT);
    }

    public int getRawRes(String name) {
        return getResourceIdentifier(name, TYPE_RAW);
    }

    public int getStringRes(String name) {
        return getResourceIdentifier(name, TYPE_STRING);
    }

    public int getStyleRes(String name) {
        return getResourceIdentifier(name, TYPE_STYLE);
    }

    /**
     * Null or empty arguments are not rejected here, but they make every later lookup return -1.
     */
    public PluginResourcesTool(Resources resources, String packageName) {
        super();
        this.packageName = packageName;
        this.resources = resources;
    }

    /**
     * Public entry for any type string, including ones without a typed getter; it only delegates
     * to resolveResourceId.
     */
    public int getResourceIdentifier(String name, String type) {
        return resolveResourceId(name, type);
    }

}
