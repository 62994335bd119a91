package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Adds a set of common parameters to a pingback; true when it did.
 */
public interface PingbackParameterAppender {

    boolean appendParameter(@NonNull Pingback pingback);
}
