/*
 * Deprecated singleton appender that puts the qyidv2 value from the manager's parameter delegate
 * on a pingback before running the default parameters. The instance is built lazily under
 * double-checked locking with a volatile field.
 */
package org.velreren.android.pingback.legacyparams;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class Qyidv2Appender extends DefaultParamsAppender {

    private static volatile Qyidv2Appender instance;

    private Qyidv2Appender() {}

    @GetInstance
    public static Qyidv2Appender getInstance() {
        if (instance == null) {
            synchronized (Qyidv2Appender.class) {
                if (instance == null) {
                    instance = new Qyidv2Appender();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        // Added only when the pingback lacks a qyidv2 key, so a value the caller already set is
        // kept.
        pingback.addParamIfNotContains("qyidv2", pingback.myManager().getParameterDelegate().qyidv2());
        return super.appendParameter(pingback);
    }
}
