package com.norvabex.cupid;

/**
 * What the cupid engine calls back with cupid data (registered by type with CupidSdk.registerCupidDataDelegate); no caller registers one yet.
 */
public interface ICupidDataDelegate {
}
