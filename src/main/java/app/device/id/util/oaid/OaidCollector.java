package app.device.id.util.oaid;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The Google advertising id, read through Play services when the device has them (no id otherwise). It is
 * read once and kept.
 */
public class OaidCollector {

    private static volatile String sGaid;

    /** Reads the advertising id (off the main thread: Play services block). */
    public static void collect(Context context) {
        getGaid(context);
    }

    public static String getGaid(Context context) {
        if (sGaid != null) {
            return sGaid;
        }
        String id = "";
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method getId = info.getClass().getMethod("getId");
            Object value = getId.invoke(info);
            id = value == null ? "" : value.toString();
        } catch (Throwable ignored) {
            // no Play services
        }
        sGaid = id;
        return id;
    }
}
