/*
 * Compile-time constants for the hcdndownloader library: release build type, debugging off, and
 * its package name.
 */
package com.velreren.hcdndownloader;

/**
 * hcdndownloader 模块的构建配置。
 */
public final class HcdnBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velreren.hcdndownloader";
  public static final String BUILD_TYPE = "release";
}
