package org.velreren.android.pingback.deviceinfo;

import android.text.TextUtils;

import org.velreren.android.pingback.CloudControlManager;
import org.velreren.android.pingback.Pingback;
import com.velreren.qyapm.agent.android.storage.MmkvInitializer;

import java.util.Arrays;

/**
 * Chooses the store of a pingback: MMKV for the pingbacks the cloud config lists under use_mmkv
 * (as "origin path-t", e.g. "/act-20") while MMKV is available, SQLite for all others.
 */
public final class PingbackRouter {

    private PingbackRouter() {
    }

    public static boolean useMmkv(Pingback pingback) {
        String routes = CloudControlManager.getUseMmkv();
        if (TextUtils.isEmpty(routes) || !MmkvInitializer.libLoaded) {
            return false;
        }
        String key = pingback.getOriginPath() + "-" + pingback.getParams().get("t");
        return Arrays.asList(routes.split(",")).contains(key);
    }
}
