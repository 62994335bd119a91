package com.iqiyi.bundle.utils;

import com.iqiyi.bundle.patch.PatchInfo;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.List;

/** Reports how the fetch of the bundle list and of the bundles went: each outcome goes to the log. */
public class CntBundlePingBack {

    private static final String TAG = "CntBundlePingBack";

    public static void sendSuccess(String bundleType, String statsTag, String stage, long costMs) {
        DebugLog.i(TAG, bundleType, " ", stage, " ok in ", costMs, "ms (", statsTag, ")");
    }

    public static void sendFailure(String bundleType, String statsTag, String stage, List<String> errorCodes,
                                   List<PatchInfo> failedBundles) {
        DebugLog.w(TAG, bundleType, " ", stage, " failed (", statsTag, ") codes=", errorCodes, " bundles=", failedBundles);
    }
}
