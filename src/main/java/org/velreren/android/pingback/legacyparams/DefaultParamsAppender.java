/*
 * Deprecated adapter that lets the legacy appender type reuse current parameter logic by passing
 * each pingback to the DefaultParameterAppender singleton.
 */
package org.velreren.android.pingback.legacyparams;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.params.DefaultParameterAppender;
import org.velreren.android.pingback.params.LegacyParameterAppender;

@Deprecated
public class DefaultParamsAppender extends LegacyParameterAppender {

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        return DefaultParameterAppender.getInstance().appendParameter(pingback);
    }
}
