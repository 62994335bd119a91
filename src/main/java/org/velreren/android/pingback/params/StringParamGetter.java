package org.velreren.android.pingback.params;

/**
 * A parameter value read each time a pingback is built.
 */
public interface StringParamGetter {

    String get();
}
