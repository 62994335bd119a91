/*
 * Deprecated, lazily created singleton that adds nothing to DefaultParamsAppender; double-checked
 * locking on the class, with a volatile field, builds exactly one instance and publishes it fully
 * to other threads.
 */
package org.velreren.android.pingback.legacyparams;

import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class PrimaryParamsAppender extends DefaultParamsAppender {

    private static volatile PrimaryParamsAppender instance;

    private PrimaryParamsAppender() {}

    @GetInstance
    public static PrimaryParamsAppender getInstance() {
        if (instance == null) {
            synchronized (PrimaryParamsAppender.class) {
                if (instance == null) {
                    instance = new PrimaryParamsAppender();
                }
            }
        }
        return instance;
    }
}
