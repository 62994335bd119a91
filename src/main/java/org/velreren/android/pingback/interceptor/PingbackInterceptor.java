package org.velreren.android.pingback.interceptor;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Sees each pingback before it is sent and may change it; false drops it.
 */
public interface PingbackInterceptor {

    boolean intercept(@NonNull Pingback pingback);
}
