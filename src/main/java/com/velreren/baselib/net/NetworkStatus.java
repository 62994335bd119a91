package com.velreren.baselib.net;

/** The kind of network the device is on; OFF when there is none, OTHER for one of unknown kind. */
public enum NetworkStatus {
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    OTHER,
    OFF
}
