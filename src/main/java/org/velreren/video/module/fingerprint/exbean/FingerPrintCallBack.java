package org.velreren.video.module.fingerprint.exbean;

/**
 * Told the device fingerprint that a FingerPrintExBean asked the fingerprint module for.
 */
public interface FingerPrintCallBack {
}
