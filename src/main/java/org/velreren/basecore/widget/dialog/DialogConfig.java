package org.velreren.basecore.widget.dialog;

/**
 * The Build configurations for this module.
 */
public final class DialogConfig {

    public static final String PACKAGE_NAME = "org.velreren.basecore.widget.dialog";
    /**
     * This is a compile-time constant, so branches on it are dropped from compiled callers.
     */
    public static final boolean DEBUG_ENABLED = false;
    public static final String BUILD_TYPE = "release";
}
