/*
 * Reads the device location behind a privacy-readiness gate and a location permission check, and
 * keeps the last fix in preferences so later calls can answer from that cache. Each request method
 * checks readiness and permission first. Then, depending on the policy value, it answers from the
 * stored coordinates, from the provider's last known fix, or by asking for one update with a
 * timeout. Results go to the return value and to an optional callback; when a live update must be
 * awaited, the method returns null and only the callback gets the outcome. Every fix taken from
 * the system is written back through saveLocationToCache, and the cache readers parse those
 * strings with fallbacks for missing or malformed values.
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.location.LocationCache;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

/**
 * Holds no fields of its own; all persisted state lives in the "qy_private_policy" preference file
 * and in LocationCache, which every method reads or writes through the same keys.
 */
public class PrivacyLocationHelper {
    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, once and
     * only on the first getInstance call.
     */
    static class SingletonHolder {
        private static final PrivacyLocationHelper INSTANCE = new PrivacyLocationHelper();
    }

    public static PrivacyLocationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PrivacyLocationHelper() {
    }

    /**
     * Catches any exception, not only NumberFormatException, so a null string also yields the
     * default. For example, "116.40" gives 116.4, while "abc" or null gives defaultVal and the
     * failure is logged.
     */
    private double parseDoubleOrDefault(String str, double defaultVal) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return defaultVal;
    }

    /**
     * Same fallback rule as the double parser; the readers pass "" as the stored accuracy default,
     * so an accuracy that was never saved parses to the 0f fallback.
     */
    private float parseFloatOrDefault(String str, float defaultVal) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return defaultVal;
    }

    /**
     * Takes latitude before longitude, the reverse of saveLocationToCache; callers pass the values
     * by name, so swapping the arguments would silently flip the coordinates.
     */
    private QYLocation newQYLocation(String provider, double latitude, double longitude, float accuracy) {
        QYLocation locationInfo = new QYLocation();
        locationInfo.setProvider(provider);
        locationInfo.setLatitude(latitude);
        locationInfo.setLongitude(longitude);
        locationInfo.setAccuracy(accuracy);
        return locationInfo;
    }

    /**
     * Stores all four values as strings under the same keys the readers query, so the two sets of
     * key names must stay in step. A null context skips both the preferences and LocationCache.
     */
    private void saveLocationToCache(Context context, double longitude, double latitude, String provider, float accuracy) {
        if (context == null) {
            return;
        }
        // String.valueOf keeps the double's digits, e.g. 116.397128 is stored as "116.397128",
        // which parseDoubleOrDefault reads back as the same value.
        PreferenceUtils.saveString(context, "key_privacy_system_location_longitude", String.valueOf(longitude),
                "qy_private_policy", true);
        PreferenceUtils.saveString(context, "key_privacy_system_location_latitude", String.valueOf(latitude),
                "qy_private_policy", true);
        PreferenceUtils.saveString(context, "key_privacy_system_location_provider", provider,
                "qy_private_policy", true);
        PreferenceUtils.saveString(context, "key_privacy_system_location_accuracy", String.valueOf(accuracy),
                "qy_private_policy", true);

        // LocationCache receives only longitude and latitude, in that order and as strings;
        // provider and accuracy are kept only in preferences.
        LocationCache.saveLocation(String.valueOf(longitude), String.valueOf(latitude));
    }

    /**
     * Returns a Location only when the answer is available at once, from the cache or from
     * getLastKnownLocation. When a live update must be awaited, it returns null and the fix,
     * timeout or error arrives only through the callback, so null alone does not mean failure.
     */
    @Deprecated
    @Nullable
    public Location requestLocation(@NonNull final Context context,
                                    @PrivacyPermission.LocationPolicy.PrivacyLocationPolicy final int policy, final long timeoutMs,
                                    @Nullable final LocationCallback callback) {
        // Nothing is read or requested until the privacy layer reports ready; the callback gets
        // the reason string and a null location.
        if (!PrivacyApi.isPrivacyReady()) {
            if (callback != null) {
                callback.onResult(false, "NOT Licensed", null);
            }
            return null;
        }
        // Either coarse or fine permission is enough; the call stops here only when both are
        // denied.
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        if (!isPermissionGranted) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        // Policies 1 and 3 read the cache; policy 2, or any other value, goes straight to the
        // system provider.
        if (policy == 1 || policy == 3) {
            String longitudestr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_longitude", "-1", "qy_private_policy");
            String latitoudestr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_latitude", "-1", "qy_private_policy");
            String providerstr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_provider", LocationManager.GPS_PROVIDER, "qy_private_policy");
            String accuracystr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_accuracy", "", "qy_private_policy");

            // Missing keys come back as "-1" and a missing provider as GPS_PROVIDER, so an empty
            // cache yields coordinates of -1 rather than an exception.
            double longitude = parseDoubleOrDefault(longitudestr, -1);
            double latitude = parseDoubleOrDefault(latitoudestr, -1);
            Location location = new Location(providerstr);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            location.setAccuracy(parseFloatOrDefault(accuracystr, 0f));
            // Policy 1 returns the cached location even when nothing was ever stored, so a caller
            // can receive success with coordinates of -1 and accuracy 0.
            if (policy == 1) {
                if (callback != null) {
                    callback.onResult(true, "get From cache_1," + describePolicy(policy), location);
                }
                return location;
            } else {
                // Policy 3 accepts the cache only when both values are above zero: stored
                // "-1","-1" fails and falls through to the system provider, while "116.4","39.9"
                // is returned here.
                if (longitude > 0 && latitude > 0) {
                    if (callback != null) {
                        callback.onResult(true, "get From cache_2," + describePolicy(policy), location);
                    }
                    return location;
                }
            }
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (callback != null) {
                callback.onResult(false, "LocationManager is NULL", null);
            }
            return null;
        }
        // These criteria ask only for a coarse, low-power fix without altitude or bearing. Passing
        // true to getBestProvider limits the choice to enabled providers, and a null or empty name
        // ends the call with "No Location Provider".
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        final String provider = locationManager.getBestProvider(criteria, true);
        DebugLog.log("PrivacyPermission", "getBestProvider is:" + provider);
        if (TextUtils.isEmpty(provider)) {
            if (callback != null) {
                callback.onResult(false, "No Location Provider", null);
            }
            return null;
        }
        // When the provider already holds a fix, it is returned directly and no listener or timer
        // is set up.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            if (callback != null) {
                callback.onResult(true, "success," + describePolicy(policy) + ", getLastKnownLocation:" + location, location);
            }
            // Here the callback runs before the fix is saved, so a callback that reads the
            // preference cache still sees the previous values; requestLocationInfo saves first.
            saveLocationToCache(context, location.getLongitude(), location.getLatitude(), location.getProvider(), location.getAccuracy());
            return location;
        }

        // stays true until an update arrives, so the timeout only reports while still waiting
        final boolean[] received = new boolean[]{true};
        // Listener for a single update: it unregisters itself, clears the waiting flag so the
        // pending timeout does nothing, reports the fix and then caches it.
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                locationManager.removeUpdates(this);
                received[0] = false;
                if (callback != null) {
                    callback.onResult(true, "success," + describePolicy(policy) + ", onLocationChanged:" + location, location);
                }
                saveLocationToCache(context, location.getLongitude(), location.getLatitude(), location.getProvider(), location.getAccuracy());
            }
        };

        if (locationManager.isProviderEnabled(provider)) {
            try {
                // Registered before the timer is posted; if this throws, the catch below reports
                // the error and no timeout is scheduled, so the callback fires once.
                locationManager.requestSingleUpdate(provider, listener, null);
                // The Handler needs a looper; on a calling thread without one, the code falls back
                // to the main looper, so the timeout then runs on the main thread.
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    looper = Looper.getMainLooper();
                }
                //timeout, 3000 ms unless a positive one is given
                final Handler handler = new Handler(looper);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs once after the delay, e.g. after 3000 ms for timeoutMs of 0 or -5,
                        // or 5000 ms for 5000. If the listener already fired, the flag is false
                        // and nothing happens; otherwise the listener is removed, so a late fix
                        // cannot also report success.
                        if (received[0]) {
                            locationManager.removeUpdates(listener);
                            if (callback != null) {
                                callback.onResult(false, "timeout", null);
                            }
                        }
                    }
                }, timeoutMs > 0 ? timeoutMs : 3000);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                if (callback != null) {
                    callback.onResult(false, "requestLocationUpdates exception:" + e.getMessage(), null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, "Location Provider is NOT Enabled:" + provider, null);
            }
        }
        // Reached on every asynchronous path, including the error branches, so the outcome there
        // is carried by the callback alone.
        return null;
    }

    /**
     * Reads only the stored fix and never touches the system provider; the returned array holds
     * longitude at index 0 and latitude at index 1.
     */
    @Deprecated
    @Nullable
    public double[] getCachedCoordinates(@NonNull Context context,
                                         @Nullable final LocationCallback callback) {
        if (!PrivacyApi.isPrivacyReady()) {
            if (callback != null) {
                callback.onResult(false, "NOT Licensed", null);
            }
            return null;
        }
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        if (!isPermissionGranted) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        String longitudestr = PreferenceUtils.getString(context,
                "key_privacy_system_location_longitude", "-1", "qy_private_policy");
        String latitoudestr = PreferenceUtils.getString(context,
                "key_privacy_system_location_latitude", "-1", "qy_private_policy");
        String providerstr = PreferenceUtils.getString(context,
                "key_privacy_system_location_provider", LocationManager.GPS_PROVIDER, "qy_private_policy");
        String accuracystr = PreferenceUtils.getString(context,
                "key_privacy_system_location_accuracy", "", "qy_private_policy");

        double longitude = parseDoubleOrDefault(longitudestr, -1);
        double latitude = parseDoubleOrDefault(latitoudestr, -1);
        Location location = new Location(providerstr);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(parseFloatOrDefault(accuracystr, 0f));
        // Same positive-only rule as policy 3: the default "-1" values give null with "no valid
        // value", while 116.4 and 39.9 give {116.4, 39.9}.
        if (longitude > 0 && latitude > 0) {
            double[] coordinates = new double[]{longitude, latitude};
            if (callback != null) {
                callback.onResult(true, "success", location);
            }
            return coordinates;
        } else {
            if (callback != null) {
                callback.onResult(false, "no valid value", null);
            }
            return null;
        }
    }


    /**
     * Follows the same flow and policy rules as requestLocation, but builds QYLocation objects
     * from each fix's provider, coordinates and accuracy, and reports through QYLocationCallback.
     */
    public QYLocation requestLocationInfo(@NonNull final Context context,
                                    @PrivacyPermission.LocationPolicy.PrivacyLocationPolicy final int policy, final long timeoutMs,
                                    @Nullable final QYLocationCallback callback) {
        if (!PrivacyApi.isPrivacyReady()) {
            if (callback != null) {
                callback.onResult(false, "NOT Licensed", null);
            }
            return null;
        }
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        if (!isPermissionGranted) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        if (policy == 1 || policy == 3) {
            String longitudestr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_longitude", "-1", "qy_private_policy");
            String latitoudestr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_latitude", "-1", "qy_private_policy");
            String providerstr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_provider", LocationManager.GPS_PROVIDER, "qy_private_policy");
            String accuracystr = PreferenceUtils.getString(context,
                    "key_privacy_system_location_accuracy", "", "qy_private_policy");

            double longitude = parseDoubleOrDefault(longitudestr, -1);
            double latitude = parseDoubleOrDefault(latitoudestr, -1);
            QYLocation location = new QYLocation();
            location.setProvider(providerstr);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            location.setAccuracy(parseFloatOrDefault(accuracystr, 0f));
            // As in the deprecated method, policy 1 answers from the cache without the
            // positive-value check, so -1 coordinates can be returned as success.
            if (policy == 1) {
                if (callback != null) {
                    callback.onResult(true, "get From cache_1," + describePolicy(policy), location);
                }
                return location;
            } else {
                if (longitude > 0 && latitude > 0) {
                    if (callback != null) {
                        callback.onResult(true, "get From cache_2," + describePolicy(policy), location);
                    }
                    return location;
                }
            }
        }

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (callback != null) {
                callback.onResult(false, "LocationManager is NULL", null);
            }
            return null;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        final String provider = locationManager.getBestProvider(criteria, true);
        DebugLog.log("PrivacyPermission", "getBestProvider is:" + provider);
        if (TextUtils.isEmpty(provider)) {
            if (callback != null) {
                callback.onResult(false, "No Location Provider", null);
            }
            return null;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            String p = location.getProvider();
            float accuracy = location.getAccuracy();

            // Unlike requestLocation, the fix is cached before the callback runs, so a callback
            // reading the cache already sees this fix.
            saveLocationToCache(context, longitude, latitude, p, accuracy);
            QYLocation locationInfo = newQYLocation(p, latitude, longitude, accuracy);
            if (callback != null) {
                callback.onResult(true, "success," + describePolicy(policy) + ", getLastKnownLocation:" + location, locationInfo);
            }
            return locationInfo;
        }

        // stays true until an update arrives, so the timeout only reports while still waiting
        final boolean[] received = new boolean[]{true};
        // Copies the platform Location into a QYLocation before reporting, then caches the same
        // values after the callback.
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                locationManager.removeUpdates(this);
                received[0] = false;
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                String p = location.getProvider();
                float accuracy = location.getAccuracy();
                QYLocation locationInfo = newQYLocation(p, latitude, longitude, accuracy);
                if (callback != null) {
                    callback.onResult(true, "success," + describePolicy(policy) + ", onLocationChanged:" + location, locationInfo);
                }
                saveLocationToCache(context, longitude, latitude, p, accuracy);
            }
        };

        if (locationManager.isProviderEnabled(provider)) {
            try {
                // Same order as in the deprecated method: registering first means a failed
                // registration skips the timer and reports only through the catch.
                locationManager.requestSingleUpdate(provider, listener, null);
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    looper = Looper.getMainLooper();
                }
                //timeout, 3000 ms unless a positive one is given
                final Handler handler = new Handler(looper);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (received[0]) {
                            locationManager.removeUpdates(listener);
                            if (callback != null) {
                                callback.onResult(false, "timeout", null);
                            }
                        }
                    }
                }, timeoutMs > 0 ? timeoutMs : 3000);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                if (callback != null) {
                    callback.onResult(false, "requestLocationUpdates exception:" + e.getMessage(), null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, "Location Provider is NOT Enabled:" + provider, null);
            }
        }
        // Null on every path that waits for, or fails to get, a live update.
        return null;
    }

    /**
     * Returns the same {longitude, latitude} array as getCachedCoordinates, while the callback
     * receives the full cached QYLocation, including provider and accuracy.
     */
    public double[] getCachedLocationInfo(@NonNull Context context,
                                         @Nullable final QYLocationCallback callback) {
        if (!PrivacyApi.isPrivacyReady()) {
            if (callback != null) {
                callback.onResult(false, "NOT Licensed", null);
            }
            return null;
        }
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
        if (!isPermissionGranted) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        String longitudestr = PreferenceUtils.getString(context,
                "key_privacy_system_location_longitude", "-1", "qy_private_policy");
        String latitoudestr = PreferenceUtils.getString(context,
                "key_privacy_system_location_latitude", "-1", "qy_private_policy");
        String providerstr = PreferenceUtils.getString(context,
                "key_privacy_system_location_provider", LocationManager.GPS_PROVIDER, "qy_private_policy");
        String accuracystr = PreferenceUtils.getString(context,
                "key_privacy_system_location_accuracy", "", "qy_private_policy");

        double longitude = parseDoubleOrDefault(longitudestr, -1);
        double latitude = parseDoubleOrDefault(latitoudestr, -1);
        QYLocation location = new QYLocation();
        location.setProvider(providerstr);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(parseFloatOrDefault(accuracystr, 0f));
        // Both coordinates must be above zero; a value of exactly 0 counts as missing, just like
        // the -1 default.
        if (longitude > 0 && latitude > 0) {
            double[] coordinates = new double[]{longitude, latitude};
            if (callback != null) {
                callback.onResult(true, "success", location);
            }
            return coordinates;
        } else {
            if (callback != null) {
                callback.onResult(false, "no valid value", null);
            }
            return null;
        }
    }

    /**
     * Only builds the message strings passed to callbacks; any value outside 1 to 3 still gets a
     * label instead of an error.
     */
    private String describePolicy(@PrivacyPermission.LocationPolicy.PrivacyLocationPolicy int policy) {
        if (policy == 1) {
            return "Location_policy_only_cache";
        } else if (policy == 2) {
            return "Location_policy_only_call_system";
        } else if (policy == 3) {
            return "Location_policy_first_cache_then_system";
        } else {
            return "Location_policy_unkown";
        }
    }

}
