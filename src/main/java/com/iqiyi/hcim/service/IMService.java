package com.iqiyi.hcim.service;

/**
 * Gives the one IMBinder of the process.
 */
public final class IMService {
    private static final IMBinder IM_BINDER = new IMBinder();

    private IMService() {
    }

    public static IMBinder getImBinder() {
        return IM_BINDER;
    }
}
