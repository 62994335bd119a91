package com.iqiyi.hcim.http;

import android.content.Context;

/**
 * Which server environment the SDK talks to; the demo environment is chosen in the SDK's
 * preferences under "environment".
 */
public class EnvironmentHelper {

    public static boolean isDemo(Context context) {
        return "demo".equals(context.getSharedPreferences("hcim_prefs", Context.MODE_PRIVATE)
                .getString("environment", ""));
    }
}
