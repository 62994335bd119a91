/*
 * Deprecated singleton appender that puts the qyidv2 value from the manager's parameter delegate
 * on a pingback, then runs the default parameters. The instance is created lazily under
 * double-checked locking, and the volatile field lets other threads see it fully built.
 */
package org.velreren.android.pingback.legacyparams;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class Qyidv2FallbackAppender extends DefaultParamsAppender {

    private static volatile Qyidv2FallbackAppender instance;

    private Qyidv2FallbackAppender() {}

    @GetInstance
    public static Qyidv2FallbackAppender getInstance() {
        if (instance == null) {
            synchronized (Qyidv2FallbackAppender.class) {
                if (instance == null) {
                    instance = new Qyidv2FallbackAppender();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        // An existing qyidv2 entry is left untouched; the default parameters are appended
        // afterwards.
        pingback.addParamIfNotContains("qyidv2", pingback.myManager().getParameterDelegate().qyidv2());
        return super.appendParameter(pingback);
    }
}
