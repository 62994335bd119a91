/*
 * Compile-time constants for the feedback exbean library: release build type, debugging off, and
 * its package name.
 */
package com.velreren.feedback.exbean;

/**
 * feedback exbean 模块的构建配置。
 */
public final class ExbeanBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velreren.feedback.exbean";
  public static final String BUILD_TYPE = "release";
}
