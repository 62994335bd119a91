package org.velreren.android.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.velreren.basecore.utils.PreferenceStore;

/**
 * The app's locator. The vendor location SDK it was written for is not available, so the
 * platform's LocationManager finds the location, from the GPS or the network provider. Each fix is
 * stored in the "bi4sdk" preferences that LocationHelper reads, recorded in LocationTracker under
 * the requester's tag, and handed to the callbacks as "latitude,longitude".
 */
public class GpsLocByBaiduSDK {
    static final String PREFS = "bi4sdk";
    private static volatile GpsLocByBaiduSDK instance;
    private final Context context;
    private volatile BDLocationCallback locationCallback;
    private volatile BDLocationCallback onceCallback;
    private volatile Callback preferBiCallback;
    private volatile int scanSpan = 0;
    private volatile Location lastLocation;

    public interface Callback {
        void onPostExecuteCallBack(Object... obj);
    }

    public interface BDLocationCallback extends Callback {
    }

    private GpsLocByBaiduSDK(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static GpsLocByBaiduSDK getInstance(Context context) {
        if (instance == null) {
            synchronized (GpsLocByBaiduSDK.class) {
                if (instance == null) {
                    instance = new GpsLocByBaiduSDK(context);
                }
            }
        }
        return instance;
    }

    /** Called with every fix. */
    public void setLocationCallback(BDLocationCallback callback) {
        locationCallback = callback;
    }

    /** Called with the next fix only. */
    public void setOnceLocationCallback(BDLocationCallback callback) {
        onceCallback = callback;
    }

    public void setPreferBiCallback(Callback callback) {
        preferBiCallback = callback;
    }

    /** Interval in ms between fixes while tracking; 0 or less lets the provider choose. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Follows the location for durationMs, recording each fix. */
    public void startTracking(int durationMs) {
        LocationTracker.getInstance().start(context, scanSpan, durationMs);
    }

    /** The stored location as "latitude,longitude"; "" before the first fix. */
    public String getBiLocation() {
        String lat = PreferenceStore.getString(context, "BI_LOCATION_LATI", "", PREFS);
        String lon = PreferenceStore.getString(context, "BI_LOCATION_LONGTI", "", PREFS);
        return lat.isEmpty() || lon.isEmpty() ? "" : lat + LocationHelper.SEPARATOR + lon;
    }

    /** A value the provider attached to the last fix; "" when there is none. */
    public String getLocationExtra(String key) {
        Location location = lastLocation;
        Bundle extras = location == null ? null : location.getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** A field of the last fix: latitude, longitude, altitude, speed, accuracy, time or provider. */
    public String getLocationParam(String key) {
        Location l = lastLocation;
        if (l == null || key == null) {
            return "";
        }
        switch (key) {
            case "latitude":
                return String.valueOf(l.getLatitude());
            case "longitude":
                return String.valueOf(l.getLongitude());
            case "altitude":
                return String.valueOf(l.getAltitude());
            case "speed":
                return String.valueOf(l.getSpeed());
            case "accuracy":
                return String.valueOf(l.getAccuracy());
            case "time":
                return String.valueOf(l.getTime());
            case "provider":
                return String.valueOf(l.getProvider());
            default:
                return "";
        }
    }

    /**
     * Asks for one fix from the best enabled provider. Without location permission or an enabled
     * provider nothing is reported.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(final String tag) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = bestProvider(manager);
        if (provider == null) {
            return;
        }
        try {
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(tag, location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission
        }
    }

    static String bestProvider(LocationManager manager) {
        if (manager == null) {
            return null;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    /** Stores a fix and tells the callbacks; the once and prefer callbacks are then cleared. */
    void onLocation(String tag, Location location) {
        lastLocation = location;
        PreferenceStore.putString(context, "BI_LOCATION_LATI", String.valueOf(location.getLatitude()), PREFS);
        PreferenceStore.putString(context, "BI_LOCATION_LONGTI", String.valueOf(location.getLongitude()), PREFS);
        PreferenceStore.putLong(context, "BI_LOCATION_TIMESTAMP", location.getTime(), PREFS);
        PreferenceStore.putString(context, "LOCATION_ALTITUDE", String.valueOf(location.getAltitude()), PREFS);
        PreferenceStore.putString(context, "LOCATION_SPEED", String.valueOf(location.getSpeed()), PREFS);
        String text = location.getLatitude() + LocationHelper.SEPARATOR + location.getLongitude();
        LocationTracker.getInstance().record(tag, text);
        Callback every = locationCallback;
        if (every != null) {
            every.onPostExecuteCallBack(text);
        }
        Callback once = onceCallback;
        onceCallback = null;
        if (once != null) {
            once.onPostExecuteCallBack(text);
        }
        Callback prefer = preferBiCallback;
        preferBiCallback = null;
        if (prefer != null) {
            prefer.onPostExecuteCallBack(text);
        }
    }
}
