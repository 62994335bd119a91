/*
 * Compile-time constants for this library's release build, with DEBUG false.
 */
package org.velreren.basecard.core;

public final class CoreBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "org.velreren.basecard.core";
  public static final String BUILD_TYPE = "release";
}
