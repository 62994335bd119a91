package org.velreren.android.pingback.nettype;

import android.content.Context;

/**
 * The network state as the app reports it.
 */
public interface NetworkTypeDelegate {

    String getNetworkType(Context context);

    boolean isNetAvailable(Context context);

    String getWifiMac(Context context);
}
