package org.velreren.video.module;

import android.content.Context;

/**
 * Registers the module event subscribers that the app's classes declare. None of its classes
 * declares one, so there is nothing to register.
 */
public final class GlobalSubscriberAutoRegister {

    private GlobalSubscriberAutoRegister() {
    }

    public static void registerSubscribers(Context context, String packageName) {
    }
}
