/*
 * Declares one compile-time boolean switch, fixed to true.
 */
package com.velreren.youxi.api;

public class FeatureFlags {

    public static final boolean ENABLED = true;
}
