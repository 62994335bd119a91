/*
 * Static slot for the Application; constructing the holder always throws.
 */
package org.velreren.basecore;

import android.app.Application;

public class ApplicationHolder {
    public static Application application;

    private ApplicationHolder() {
        throw new IllegalStateException("Utility class");
    }
}
