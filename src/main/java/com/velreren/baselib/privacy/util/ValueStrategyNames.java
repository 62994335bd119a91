package com.velreren.baselib.privacy.util;

/** Names of the privacy gate's answers (PrivacyGate.getAccessStatus), for logs. */
public class ValueStrategyNames {

    public static String getName(int strategy) {
        switch (strategy) {
            case 1:
                return "NO_LOGIC";
            case 2:
                return "NOT_LICENSED";
            case 3:
                return "READ_AGAIN";
            case 4:
                return "USE_CACHE";
            default:
                return "UNKNOWN(" + strategy + ")";
        }
    }
}
