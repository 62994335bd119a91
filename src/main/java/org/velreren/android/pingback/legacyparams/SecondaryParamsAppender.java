/*
 * Deprecated, lazily created singleton that adds nothing to DefaultParamsAppender; double-checked
 * locking on the class, with a volatile field, builds exactly one instance and publishes it fully
 * to other threads.
 */
package org.velreren.android.pingback.legacyparams;

import org.velreren.android.pingback.annotations.GetInstance;

@Deprecated
public class SecondaryParamsAppender extends DefaultParamsAppender {

    private static volatile SecondaryParamsAppender instance;

    private SecondaryParamsAppender() {}

    @GetInstance
    public static SecondaryParamsAppender getInstance() {
        if (instance == null) {
            synchronized (SecondaryParamsAppender.class) {
                if (instance == null) {
                    instance = new SecondaryParamsAppender();
                }
            }
        }
        return instance;
    }
}
