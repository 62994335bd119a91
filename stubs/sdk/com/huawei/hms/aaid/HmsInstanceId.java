/*
 * Stand-in for the Huawei HMS instance id; a token comes only from HMS Core, so without it
 * getToken fails as HMS does (vendor SDK, not served by any registry): only the members this app
 * calls. There is no vendor push service on this host, so nothing arrives from outside.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    private static final int SERVICE_MISSING = 1;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ApiException(SERVICE_MISSING, "HMS Core is not installed");
        }
        throw new ApiException(SERVICE_MISSING, "HMS Core cannot be reached from this host");
    }
}
