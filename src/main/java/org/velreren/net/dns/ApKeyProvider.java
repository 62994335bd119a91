package org.velreren.net.dns;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.net.toolbox.NetworkUtils;

/**
 * Names the access point the device is on, so DNS answers are cached per network. The key is the
 * network type code, with the Wi-Fi name for Wi-Fi; it is "" while there is no network.
 */
public class ApKeyProvider {
    private final Context context;
    private volatile long networkChangedTime = 0;
    private volatile long keyTime = -1;
    private volatile String apKey;

    public ApKeyProvider(Context context) {
        this.context = context;
    }

    /** The key is worked out again after each network change. */
    public void setNetworkChangedTime(long time) {
        networkChangedTime = time;
    }

    public String getApKey() {
        if (apKey == null || keyTime < networkChangedTime) {
            keyTime = networkChangedTime;
            apKey = computeKey();
        }
        return apKey;
    }

    private String computeKey() {
        if (context == null) {
            return "";
        }
        NetworkUtils.NetworkStatus status = NetworkUtils.getNetworkStatus(context);
        if (status == null || status == NetworkUtils.NetworkStatus.OFF) {
            return "";
        }
        String key = status.name();
        if (status == NetworkUtils.NetworkStatus.WIFI) {
            String ssid = NetworkUtils.getPrivacyInfo(context);
            if (!TextUtils.isEmpty(ssid)) {
                key = key + ":" + ssid;
            }
        }
        return key;
    }
}
