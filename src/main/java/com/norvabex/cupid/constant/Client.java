package com.norvabex.cupid.constant;

/**
 * The client (app) that the cupid sdk serves, as CubeManager names it: PPS by default, A71 for
 * the qiyi package.
 */
public enum Client {
    CLIENT_PPS,
    CLIENT_A71;

    public int value() {
        return ordinal();
    }
}
