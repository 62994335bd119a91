package com.velreren.paopao.exbean;

/**
 * 注意：这下面的内容是自动生成的代码。 不要直接编辑！
 * 以防我们在构建流程中更改它。
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velreren.paopao.exbean";
  public static final String BUILD_TYPE = "release";
}
