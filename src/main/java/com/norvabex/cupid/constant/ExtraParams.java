package com.norvabex.cupid.constant;

/**
 * Extra parameters of an ad data request that the proxy server hands to CupidSdk; no caller sets
 * any yet.
 */
public class ExtraParams {
}
