/*
 * Static helpers that let app code check location providers and permissions, open system settings
 * screens, run location requests and read cached location fields. Provider checks first require
 * the privacy licence check to pass; isGpsOpen also depends on which runtime permission is
 * granted. The request methods wrap the caller's ILocationCallBack in the shared location
 * singleton's own callback type, then start a request under a tag string. The cached getters read
 * named keys from the "bi4sdk" preference store and never query a provider. Recent-location
 * lookups, service init and stopping go through LocationTracker instead of the singleton.
 */
package org.velreren.android.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceStore;

public class LocationHelper {
    private static final String LOG_TAG = "LocationHelper";

    /**
     * Comma used between fields of a coordinate string, matching the "0.0,0.0" form tested in
     * getGpsStatus.
     */
    public static final String SEPARATOR = ",";
    /**
     * Cache window in milliseconds: 10 * 60 * 1000 = 600000, i.e. ten minutes.
     */
    public static final int LOCATION_CACHE_SHORT = 10 * 60 * 1000;
    /**
     * Cache window in milliseconds: 30 * 60 * 1000 = 1800000, i.e. thirty minutes.
     */
    public static final int LOCATION_CACHE_LONG = 30 * 60 * 1000;
    /**
     * Return codes of getGpsStatus, ordered from no enabled provider (1) through no usable fix (2)
     * to a fix (3).
     */
    private static final int STATUS_NO_GPS = 1;
    private static final int STATUS_GPS_NO_FIX = 2;
    private static final int STATUS_GPS_FIX = 3;

    private LocationHelper() {
        // Throwing here also stops instantiation through reflection, not only through ordinary
        // code.
        throw new IllegalStateException("Utility class");
    }

    @SuppressLint("WrongConstant")
    public static boolean isGpsOpen(Context context) {
        // Without the licence no provider is queried and the result is false, whatever the
        // permissions.
        if (!PrivacyApi.isLicensed()) {
            DebugLog.log(LOG_TAG, "isGpsOPen#NOT Licensed");
            return false;
        }
        boolean isGpsOpen = false;
        boolean isNetworkOpen = false;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Which providers are queried depends on permission: fine permission checks both GPS and
        // network, coarse only network, and neither leaves both flags false.
        boolean hasFineLocationPerm = checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasCoarseLocationPerm = checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationManager != null) {
            if (hasFineLocationPerm) {
                try {
                    isGpsOpen = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    isNetworkOpen = locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (NullPointerException ex) {
                    // A NullPointerException from the provider query is logged and swallowed, so
                    // the flags keep whatever value they had before the failing call.
                    ExceptionUtils.printStackTrace(ex);
                }
            } else if (hasCoarseLocationPerm) {
                try {
                    isNetworkOpen = locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (NullPointerException ex) {
                    ExceptionUtils.printStackTrace(ex);
                }
            }
        }
        // True when either provider is enabled, so a device with only network location on still
        // counts as open here.
        return isGpsOpen || isNetworkOpen;
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        // Opens the details screen for the calling app's own package.
        openAppSettingsForPackage(context, context.getPackageName());
    }

    public static void openAppSettingsForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // The settings screen's result goes to the activity's onActivityResult with the given
        // requestCode.
        openAppSettingsForPackageForResult(activity, activity.getPackageName(), requestCode);
    }

    public static void openAppSettingsForPackage (Context context, String packageName) {
        // Empty or null package names are ignored, since "package:" alone would not name an app.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme URI tells the details-settings action which app to show.
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    public static void openAppSettingsForPackageForResult (Activity act, String packageName, int requestCode) {
        if (act == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        try {
            // Unlike openAppSettingsForPackage, this needs an Activity so the result can be
            // delivered back with requestCode.
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    /**
     * 跳转到定位设置页面
     */
    public static void openLocationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // A missing settings activity is logged rather than thrown, so callers get no signal
            // that nothing opened.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    public static void openLocationSettingsForResult(Activity act, int requestCode) {
        if (act == null) {
            return;
        }
        Intent intent;
        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try {
            // The outcome arrives in the activity's onActivityResult under requestCode.
            act.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    public static void startLocationTracking(Context context, int dur) {
        // dur is passed through unchanged; its unit and meaning are set by the singleton's
        // startTracking.
        GpsLocByBaiduSDK.getInstance(context).startTracking(dur);
    }

    /**
     * 业务方请求定位
     */
    @Deprecated
    public static void requestLocation(Context context, final ILocationCallBack callback) {
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(context);
        // The adapter forwards every result object unchanged and drops results when callback is
        // null.
        gps.setLocationCallback(new GpsLocByBaiduSDK.BDLocationCallback() {
            @Override
            public void onPostExecuteCallBack(Object... obj) {
                if (callback != null) {
                    callback.onPostExecuteCallBack(obj);
                }
            }
        });
        // The fixed tag string identifies this entry point in the request.
        gps.requestLocation("LocationHelper_requestLocation");
    }

    /**
     * 业务方请求定位，tag 标识调用方
     */
    public static void requestLocationWithTag(final Context context,final  ILocationCallBack callback,final String tag) {
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(context);
        gps.setLocationCallback(new GpsLocByBaiduSDK.BDLocationCallback() {
            @Override
            public void onPostExecuteCallBack(Object... obj) {
                if (callback != null) {
                    callback.onPostExecuteCallBack(obj);
                }
            }
        });
        // The tag is appended after "LocationHelper_", so a null tag yields "LocationHelper_null"
        // through string concatenation.
        gps.requestLocation("LocationHelper_" + tag);
    }

    public static void requestLocationWithPreference(Context context, final ILocationCallBack callback,
                                              boolean preferBI) {
        // With preferBI the stored string is handed back at once on the calling thread and no new
        // request starts; callback is called directly on this path, so it must not be null.
        if (preferBI) {
            String biLoc = GpsLocByBaiduSDK.getInstance(context).getBiLocation();
            callback.onPostExecuteCallBack(biLoc);
            DebugLog.logJoined(LOG_TAG, "requestLocation, preferBI: ", biLoc);
        } else {
            // Only fine permission lets this path go on; coarse alone ends here.
            if (!checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                DebugLog.d(LOG_TAG, "requestLocation no location permission , return");
                // The callback runs with no arguments, so it receives an empty array and must
                // handle a zero-length result.
                callback.onPostExecuteCallBack();
                return;
            }
            GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(context);
            // This path registers through setPreferBiCallback rather than setLocationCallback,
            // then starts a request tagged "LocationHelper_preferBI".
            gps.setPreferBiCallback(new GpsLocByBaiduSDK.Callback() {
                @Override
                public void onPostExecuteCallBack(Object... obj) {
                    if (callback != null) {
                        callback.onPostExecuteCallBack(obj);
                    }
                }
            });
            gps.requestLocation("LocationHelper_preferBI");
        }
    }

    /**
     * 业务方请求单次定位
     */
    @Deprecated
    public static void requestLocationOnce(Context context, final ILocationCallBack callback) {
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(context);
        // Registered through setOnceLocationCallback, unlike requestLocation, which uses
        // setLocationCallback.
        gps.setOnceLocationCallback(new GpsLocByBaiduSDK.BDLocationCallback() {
            @Override
            public void onPostExecuteCallBack(Object... obj) {
                if (callback != null) {
                    callback.onPostExecuteCallBack(obj);
                }
            }
        });
        gps.requestLocation("LocationHelper_requestLocationForOnce");
    }

    /**
     * 业务方请求单次定位，tag 标识调用方
     */
    public static void requestLocationOnceWithTag(Context context, final ILocationCallBack callback,final String tag) {
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(context);
        gps.setOnceLocationCallback(new GpsLocByBaiduSDK.BDLocationCallback() {
            @Override
            public void onPostExecuteCallBack(Object... obj) {
                if (callback != null) {
                    callback.onPostExecuteCallBack(obj);
                }
            }
        });
        // Tag is prefixed the same way as in requestLocationWithTag, so both kinds of request can
        // carry the same caller tag.
        gps.requestLocation("LocationHelper_" + tag);
    }

    public static void requestLocationForTag(Context context, String tag) {
        GpsLocByBaiduSDK gps = GpsLocByBaiduSDK.getInstance(context);
        // The tag is passed as given, with no "LocationHelper_" prefix, and no callback is
        // registered.
        gps.requestLocation(tag);
    }

    /**
     * 设置定位的扫描间隔
     */
    public static void setLocationScanSpan(Context context, int scan_span) {
        GpsLocByBaiduSDK.getInstance(context).setScanSpan(scan_span);
    }

    public static void stopLocating() {
        // Stopping goes to LocationTracker, not to the singleton that the request methods use.
        LocationTracker.getInstance().stop();
    }

    public static String getLocationDistrict(Context context) {
        // Each cached getter returns "" when the key was never stored; nothing here refreshes the
        // value.
        return PreferenceStore.getString(context, "LOCATION_DISTRICT", "", "bi4sdk");
    }

    public static String getLocationAltitude(Context context) {
        return PreferenceStore.getString(context, "LOCATION_ALTITUDE", "", "bi4sdk");
    }

    public static String getLocationCity(Context context) {
        return PreferenceStore.getString(context, "LOCATION_CITY", "", "bi4sdk");
    }

    public static String getLocationCityCode(Context context) {
        return PreferenceStore.getString(context, "LOCATION_CITY_CODE", "",
                "bi4sdk");
    }

    public static String getLocationCountry(Context context) {
        return PreferenceStore.getString(context, "LOCATION_COUNTRY", "", "bi4sdk");
    }

    public static String getLocationCountryCode(Context context) {
        return PreferenceStore.getString(context, "LOCATION_COUNTRY_CODE", "",
                "bi4sdk");
    }

    public static String getDistrictFromCache(Context context) {
        // Reads the same "LOCATION_DISTRICT" key as getLocationDistrict, so the two always return
        // the same value.
        return PreferenceStore.getString(context, "LOCATION_DISTRICT", "", "bi4sdk");
    }

    public static String getLocationExtra(Context context, String key) {
        // The key is passed through to the singleton; what it holds for a key is not stored in
        // preferences here.
        return GpsLocByBaiduSDK.getInstance(context).getLocationExtra(key);
    }

    public static String getLocationParam(Context context, String key) {
        return GpsLocByBaiduSDK.getInstance(context).getLocationParam(key);
    }

    public static int getGpsStatus(Context context, String gpsLocation) {
        // The status is decided first by whether any provider counts as open under isGpsOpen's
        // permission rules.
        if (!isGpsOpen(context)) {
            return STATUS_NO_GPS;
        }

        // Only an empty string or the exact text "0.0,0.0" counts as no fix; for example
        // "31.2,121.4" and "0,0" both give 3.
        if (TextUtils.isEmpty(gpsLocation) || "0.0,0.0".equals(gpsLocation)) {
            return STATUS_GPS_NO_FIX;
        }
        return STATUS_GPS_FIX;
    }

    public static String getBiLocationLatitude(Context context) {
        return PreferenceStore.getString(context, "BI_LOCATION_LATI", "", "bi4sdk");
    }

    public static String getBiLocationLongitude(Context context) {
        return PreferenceStore.getString(context, "BI_LOCATION_LONGTI", "", "bi4sdk");
    }

    public static String getBiLocationProvince(Context context) {
        return PreferenceStore.getString(context, "BI_LOCATION_PROVINCE", "", "bi4sdk");
    }

    public static String getLocationSpeed(Context context) {
        return PreferenceStore.getString(context, "LOCATION_SPEED", "", "bi4sdk");
    }

    public static String getLocationStreet(Context context) {
        return PreferenceStore.getString(context, "LOCATION_STREET", "", "bi4sdk");
    }

    public static String getLocationStreetNumber(Context context) {
        return PreferenceStore.getString(context, "LOCATION_STREET_NUMBER", "", "bi4sdk");
    }

    public static String[] getRecentLocations(Context context) {
        return LocationTracker.getInstance().getRecentLocations(context);
    }

    public static String[] getRecentLocationsByTag(Context context, String tag) {
        return LocationTracker.getInstance().getRecentLocationsByTag(context, tag);
    }

    public static long getBiLocationTimestamp(Context context) {
        // Defaults to 0L, so a zero timestamp means no timestamp has been stored.
        return PreferenceStore.getLong(context, "BI_LOCATION_TIMESTAMP", 0L, "bi4sdk");
    }

    public static boolean hasLocationPermission(Context context) {
        // Both the given context and its application context must exist; the check then runs
        // against the application context.
        if (context == null || context.getApplicationContext() == null) {
            return false;
        }
        boolean hasFineLocationPerm = checkPermissionGranted(context.getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION);
        boolean hasCoarseLocationPerm = checkPermissionGranted(context.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either fine or coarse is enough here, unlike requestLocationWithPreference, which needs
        // fine.
        return hasFineLocationPerm || hasCoarseLocationPerm;
    }

    protected static boolean checkPermissionGranted(Context ctx, String permission) {
        if (ctx == null || permission == null) {
            return false;
        }

        // Starts at -1, the value of PERMISSION_DENIED, so a thrown check falls through to a false
        // result.
        int perm = -1;
        try {
            // Checks the permission for this process's own pid and uid.
            perm = ctx.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static void initLocationSdk(Context context){
        // The returned singleton is discarded; the call only ensures it is obtained now rather
        // than on first request.
        GpsLocByBaiduSDK.getInstance(context);
    }

    public static void initLocationService(Context context) {
        LocationTracker.getInstance().init(context);
    }

    /**
     * 判断用户是否开启了网络定位（AGps）
     */
    @SuppressLint("WrongConstant")
    public static boolean isAGpsOpen(Context context) {
        if(context==null) {
            return false;
        }
        // Like isGpsOpen, a missing licence returns false before any provider is touched.
        if(!PrivacyApi.isLicensed()) {
            DebugLog.log(LOG_TAG, "isAGPSOpen#NOT Licensed");
            return false;
        }
        boolean isAGpsOpen = false;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Only the network provider is checked, and no permission is required first.
            isAGpsOpen = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return isAGpsOpen;
    }

    /**
     * 判断gps 是否开启。 和 isGpsOpen的区别是：这个方法的判断逻辑是单纯的从provider是否开启来判断
     */
    @SuppressLint("WrongConstant")
    public static boolean isGpsOpenOnly(Context context) {
        if (context == null) {
            return false;
        }
        if(!PrivacyApi.isLicensed()) {
            DebugLog.log(LOG_TAG, "isGPSOpenOnly#NOT Licensed");
            return false;
        }
        boolean isGpsOpen = false;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Only the GPS provider is checked; unlike isGpsOpen, this does not depend on fine
            // location permission, and it ignores network location.
            isGpsOpen = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return isGpsOpen;
    }

    public interface ILocationCallBack {
        /**
         * Receives zero or more result objects as varargs; the preferBI path passes a single
         * String, and the no-permission path passes none.
         */
        void onPostExecuteCallBack(Object... o);
    }
}
