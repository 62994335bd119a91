/*
 * ParameterDelegate that forwards each value to a wrapped PingbackContext, mapping delegate names
 * onto context getters: de to getSid, hu to getHuBabel, huMirror to getHu, mkey to
 * getParamKeyPhone, mod to getMode, pu to getUid and u to getQiyiId. A null context is replaced by
 * DefaultPingbackContext. grayv and hwt are not forwarded and keep the empty defaults from
 * AbstractParameterDelegate.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A {@link AbstractParameterDelegate} implementation that delegates to the {@link PingbackContext}.
 * <p>
 */
public final class GlobalParameterDelegate extends AbstractParameterDelegate {
    /**
     * Shared delegate over DefaultPingbackContext. Each user value read through it logs an error
     * as uninitialized.
     */
    public static final ParameterDelegate DEFAULT = new GlobalParameterDelegate(DefaultPingbackContext.getInstance());

    private final PingbackContext pingbackContext;

    public GlobalParameterDelegate(PingbackContext pingbackContext) {
        // Replacing null here means the field is never null, so the forwarding methods need no
        // null checks.
        this.pingbackContext = pingbackContext == null ? DefaultPingbackContext.getInstance() : pingbackContext;
    }

    public PingbackContext getPingbackContext() {
        return pingbackContext;
    }

    @NonNull
    @Override
    public String androidId() {
        return pingbackContext.getAndroidId();
    }

    @NonNull
    @Override
    public String de() {
        return pingbackContext.getSid();
    }

    @NonNull
    @Override
    public String dfp() {
        return pingbackContext.getDfp();
    }

    @Override
    public Context getContext() {
        return pingbackContext.getContext();
    }

    @NonNull
    @Override
    public String gps() {
        return pingbackContext.getGpsString();
    }

    @NonNull
    @Override
    public String hu() {
        return pingbackContext.getHuBabel();
    }

    @NonNull
    @Override
    public String huMirror() {
        return pingbackContext.getHu();
    }

    @NonNull
    @Override
    public String imei() {
        return pingbackContext.getImei();
    }

    @NonNull
    @Override
    public String lang() {
        return pingbackContext.getLang();
    }

    @NonNull
    @Override
    public String macAddress() {
        return pingbackContext.getMacAddress();
    }

    @NonNull
    @Override
    public String mkey() {
        return pingbackContext.getParamKeyPhone();
    }

    @NonNull
    @Override
    public String mod() {
        return pingbackContext.getMode();
    }

    @Override
    public String p1() {
        return pingbackContext.getP1();
    }

    @Override
    public String platformId() {
        return pingbackContext.getPlatformId();
    }

    @NonNull
    @Override
    public String pu() {
        return pingbackContext.getUid();
    }

    @Override
    public String qyidv2() {
        return pingbackContext.getQyIdV2();
    }

    @NonNull
    @Override
    public String u() {
        return pingbackContext.getQiyiId();
    }

    @Override
    public String v() {
        return pingbackContext.getClientVersion();
    }
}
