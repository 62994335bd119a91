package org.velreren.android.pingback.privacy;

/**
 * Whether the user has agreed to the privacy policy, before device ids are read.
 */
public interface PrivacyChecker {

    boolean isPrivacyGranted();
}
