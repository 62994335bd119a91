package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtils {
    /** The application's resources, for a context whose own are not there yet. */
    public static Resources getAppResources(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getResources();
    }
}
