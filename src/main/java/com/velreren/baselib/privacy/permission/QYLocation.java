/*
 * A plain, mutable holder for one location fix: provider name, latitude, longitude and accuracy,
 * with getters, setters and a toString for logging. The numbers start at 0 and the provider at
 * null until set.
 */
package com.velreren.baselib.privacy.permission;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

public class QYLocation {

    /**
     * 定位提供者，通常是GPS、Network等
     */
    private String provider;

    private double latitude;
    private double longitude;
    private float accuracy;

    @FloatRange(from = 0)
    public float getAccuracy() {
        return accuracy;
    }

    @FloatRange(from = -90, to = 90)
    public double getLatitude() {
        return latitude;
    }

    @FloatRange(from = -180, to = 180)
    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public String getProvider() {
        return provider;
    }

    /**
     * The FloatRange annotations are lint hints only; the setters store whatever value they
     * receive, including out-of-range values or NaN.
     */
    public void setAccuracy(@FloatRange(from = 0) float accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(@FloatRange(from = -90, to = 90) double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(@FloatRange(from = -180, to = 180) double longitude) {
        this.longitude = longitude;
    }

    public void setProvider(@Nullable String provider) {
        this.provider = provider;
    }

    @Override
    public String toString() {
        // Prints all four fields with the provider in single quotes, so an unset provider shows as
        // 'null'.
        return "QYLocation{" +
                "provider='" + provider + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                '}';
    }
}
