/*
 * Exposes one switch whose check always returns false.
 */
package org.velreren.android.bizexception.report;

public final class SwitchFlags {

    public static boolean isEnabled() {
        return false;
    }
}
