package org.velreren.android.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Follows the location for a while and keeps the recent fixes, each as "latitude,longitude", with
 * the tag of the request that got it.
 */
public class LocationTracker {
    private static final int MAX_RECENT = 10;
    private static final LocationTracker INSTANCE = new LocationTracker();
    private final LinkedList<String[]> recent = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private LocationManager manager;
    private LocationListener listener;

    public static LocationTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts following the location; it stops on its own after durationMs. */
    @SuppressLint("MissingPermission")
    public synchronized void start(final Context context, int intervalMs, int durationMs) {
        init(context);
        stop();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        String provider = GpsLocByBaiduSDK.bestProvider(manager);
        if (provider == null) {
            return;
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                GpsLocByBaiduSDK.getInstance(context).onLocation("LocationTracker", location);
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
        };
        try {
            manager.requestLocationUpdates(provider, Math.max(0, intervalMs), 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener = null;
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }, Math.max(0, durationMs));
    }

    public synchronized void stop() {
        handler.removeCallbacksAndMessages(null);
        if (manager != null && listener != null) {
            manager.removeUpdates(listener);
        }
        listener = null;
    }

    synchronized void record(String tag, String location) {
        recent.addFirst(new String[]{tag, location});
        while (recent.size() > MAX_RECENT) {
            recent.removeLast();
        }
    }

    /** The recent fixes, newest first. */
    public synchronized String[] getRecentLocations(Context context) {
        return getRecentLocationsByTag(context, null);
    }

    /** The recent fixes of one tag, newest first; a null tag gives all. */
    public synchronized String[] getRecentLocationsByTag(Context context, String tag) {
        List<String> result = new ArrayList<>();
        for (String[] entry : recent) {
            if (tag == null || tag.equals(entry[0])) {
                result.add(entry[1]);
            }
        }
        return result.toArray(new String[0]);
    }
}
