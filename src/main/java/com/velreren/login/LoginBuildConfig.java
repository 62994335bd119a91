/*
 * Compile-time constants for the Login library: release build, debugging off, package name.
 */
package com.velreren.login;

/**
 * Login 模块的构建配置。
 */
public final class LoginBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velreren.login";
  public static final String BUILD_TYPE = "release";
}
