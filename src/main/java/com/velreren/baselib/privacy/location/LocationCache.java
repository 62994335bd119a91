package com.velreren.baselib.privacy.location;

import android.content.Context;

import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

/**
 * The last known locations: the system location the app saved when it got one, and the location the
 * business-intelligence SDK keeps in its own preference file.
 */
public class LocationCache {

    private static volatile String sLongitude;
    private static volatile String sLatitude;

    public static void saveLocation(String longitude, String latitude) {
        sLongitude = longitude;
        sLatitude = latitude;
    }

    /** The saved system longitude; after a restart, the one the privacy preferences kept. */
    public static String getSystemLongitude() {
        return sLongitude != null ? sLongitude : read("key_privacy_system_location_longitude", "qy_private_policy");
    }

    public static String getSystemLatitude() {
        return sLatitude != null ? sLatitude : read("key_privacy_system_location_latitude", "qy_private_policy");
    }

    public static String getBiLongitude() {
        return read("BI_LOCATION_LONGTI", "bi4sdk");
    }

    public static String getBiLatitude() {
        return read("BI_LOCATION_LATI", "bi4sdk");
    }

    private static String read(String key, String file) {
        Context context = QyContext.getAppContext();
        return context == null ? "" : PreferenceUtils.getString(context, key, "", file);
    }
}
