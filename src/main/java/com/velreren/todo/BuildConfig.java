package com.velreren.todo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velreren.todo";
  public static final String BUILD_TYPE = "release";
}
