package com.norvabex.cupid.constant;

/**
 * An event of an advertising card, sent by CupidSdk.onAdCardEvent2 as its value. No caller names
 * one yet.
 */
public enum AdCardEvent {
    ;

    public int value() {
        return ordinal();
    }
}
