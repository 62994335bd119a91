package com.velreren.security.fingerprint.wrapper;

import android.content.Context;

/** Holds the fingerprint configuration the app set, with its context. */
public class FingerPrintDelegate {

    private static final FingerPrintDelegate INSTANCE = new FingerPrintDelegate();

    private volatile Context context;
    private volatile FpConfigure config = new FpConfigure.Builder().build();

    public static FingerPrintDelegate getInstance() {
        return INSTANCE;
    }

    public void setFpConfig(Context context, FpConfigure config) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
        if (config != null) {
            this.config = config;
        }
    }
}
