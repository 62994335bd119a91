package com.norvabex.cupid.model;

/**
 * The parameters of a page that CupidSdk.initCupidPage opens to the cupid engine; no caller sets any yet.
 */
public class CupidPageParam {
}
