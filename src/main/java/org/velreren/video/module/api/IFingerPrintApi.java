package org.velreren.video.module.api;

/**
 * The device fingerprint module ("fingerprint").
 */
public interface IFingerPrintApi {
    /**
     * The fingerprint last fetched, without fetching.
     */
    String getCachedDfp();
}
