/*
 * Answers true from appendParameter for every pingback, with no condition checked.
 */
package com.velreren.youxi.app.f;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.params.LegacyParameterAppender;

public class AlwaysAppendParameter extends LegacyParameterAppender {

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        return true;
    }
}
