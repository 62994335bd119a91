package com.norvabex.cupid.model;

/**
 * The parameters of the play routine that CupidSdk.setPlayRoutines sends to the cupid engine; no caller sets any yet.
 */
public class CupidPlayRoutines {
}
