/*
 * Gates reporting on an optional PrivacyChecker: with no checker set, or after setting null,
 * isAllowed returns true; otherwise it returns the checker's isPrivacyGranted result.
 */
package org.velreren.android.pingback.internal;

import androidx.annotation.RestrictTo;

import org.velreren.android.pingback.privacy.PrivacyChecker;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PrivacyGuard {
    private static PrivacyChecker checker = null;

    public static boolean isAllowed() {
        return checker == null || checker.isPrivacyGranted();
    }

    public static void setChecker(PrivacyChecker c) {
        checker = c;
    }
}
