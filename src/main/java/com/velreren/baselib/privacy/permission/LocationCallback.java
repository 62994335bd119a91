package com.velreren.baselib.privacy.permission;

import android.location.Location;

/** Receives the outcome of a location request, with a description and the location (null on failure). */
public interface LocationCallback {
    void onResult(boolean isSuccess, String desc, Location location);
}
