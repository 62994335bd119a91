/*
 * Stand-in for the MSA OAID SDK (vendor aar, not served by any registry): only the members this
 * app calls. The real SDK asks the phone maker's id service; this host has none, so InitSdk
 * answers that the device is not supported (1008612) and never calls the listener itself.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * Accepts any certificate text that isn't empty.
     */
    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
