package com.velreren.security.fingerprint.wrapper;

/** The configuration of the fingerprint module, as the app sets it. */
public class FpConfigure {

    private FpConfigure() {
    }

    public static class Builder {
        public FpConfigure build() {
            return new FpConfigure();
        }
    }
}
