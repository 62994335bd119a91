/*
 * Adapter that runs the other way from GlobalParameterDelegate: it presents a ParameterDelegate as
 * a PingbackContext by calling the matching delegate method for each getter. The name pairs are
 * the same in reverse, such as getSid to de, getHu to huMirror, getHuBabel to hu, getQiyiId to u
 * and getUid to pu. Every getter reads through on each call, and nothing is cached.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Bridges {@link PingbackContext} and {@link ParameterDelegate}.
 * <p>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ParameterPingbackContext implements PingbackContext {

    private final ParameterDelegate parameterDelegate;

    public ParameterPingbackContext(@NonNull ParameterDelegate parameterDelegate) {
        // A GlobalParameterDelegate already forwards to a PingbackContext, so it is refused here
        // and the two adapters are never stacked on each other. Any other delegate is stored as
        // given.
        if (parameterDelegate instanceof GlobalParameterDelegate) {
            throw new IllegalArgumentException("Do not delegate this to GlobalParameterWithPingbackContext");
        }
        this.parameterDelegate = parameterDelegate;
    }

    @Override
    public String getAndroidId() {
        return parameterDelegate.androidId();
    }

    @Override
    public String getClientVersion() {
        return parameterDelegate.v();
    }

    @Override
    public Context getContext() {
        return parameterDelegate.getContext();
    }

    @Override
    public String getDfp() {
        return parameterDelegate.dfp();
    }

    @Override
    public String getGpsString() {
        return parameterDelegate.gps();
    }

    @Override
    public String getHu() {
        return parameterDelegate.huMirror();
    }

    @Override
    public String getHuBabel() {
        return parameterDelegate.hu();
    }

    @Override
    public String getImei() {
        return parameterDelegate.imei();
    }

    @Override
    public String getLang() {
        return parameterDelegate.lang();
    }

    @Override
    public String getMacAddress() {
        return parameterDelegate.macAddress();
    }

    @Override
    public String getMode() {
        return parameterDelegate.mod();
    }

    @Override
    public String getP1() {
        return parameterDelegate.p1();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return parameterDelegate.mkey();
    }

    @Override
    public String getPlatformId() {
        return parameterDelegate.platformId();
    }

    @Override
    public String getQiyiId() {
        return parameterDelegate.u();
    }

    @Override
    public String getQyIdV2() {
        return parameterDelegate.qyidv2();
    }

    @Override
    public String getSid() {
        return parameterDelegate.de();
    }

    @Override
    public String getUid() {
        return parameterDelegate.pu();
    }
}
