package org.velreren.android.gps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Locating through LocationHelper: a fix reaches the caller, is stored for the getters and kept
 * among the recent locations of the caller's tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationHelperTest {

    @Test
    public void requestedFixReachesCallerAndIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(LocationHelper.isGpsOpen(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(LocationHelper.isGpsOpen(app));

        final List<Object> received = new ArrayList<>();
        LocationHelper.requestLocationWithTag(app, new LocationHelper.ILocationCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... o) {
                received.add(o[0]);
            }
        }, "map");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(1000L);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("31.25,121.5", received.get(0));
        assertEquals("31.25", LocationHelper.getBiLocationLatitude(app));
        assertEquals("121.5", LocationHelper.getBiLocationLongitude(app));
        assertEquals(1000L, LocationHelper.getBiLocationTimestamp(app));
        assertArrayEquals(new String[]{"31.25,121.5"}, LocationHelper.getRecentLocationsByTag(app, "LocationHelper_map"));

        // With preferBI the stored fix answers at once, without a new request.
        LocationHelper.requestLocationWithPreference(app, new LocationHelper.ILocationCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... o) {
                received.add(o[0]);
            }
        }, true);
        assertEquals("31.25,121.5", received.get(1));
    }
}
