package com.norvabex.cupid.constant;

/**
 * The device type that the cupid sdk serves. CupidSdk.initCupid reads no serial number or IMEI
 * for phones (GPHONE), TVs (GTV) and TV sticks; CubeManager sends GPAD on a pad.
 */
public enum CupidClientType {
    CLIENT_TYPE_GPHONE,
    CLIENT_TYPE_GPAD,
    CLIENT_TYPE_GTV,
    CLIENT_TYPE_TVSTICK;

    public int value() {
        return ordinal();
    }
}
