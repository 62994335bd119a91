package com.velreren.baselib.utils.app;

/** View ids by name; see {@link ResourceUtils}. */
public class ResourceIdUtils extends ResourceUtils {
    public static int getIdByName(String name) {
        return getViewId(name);
    }
}
