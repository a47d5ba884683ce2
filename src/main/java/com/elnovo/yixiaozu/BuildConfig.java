package com.elnovo.yixiaozu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elnovo.yixiaozu";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2026090701;
  public static final String VERSION_NAME = "2026.09.0701";
  // Fields from build type: release
  public static final String URL_HOST = "https://api.lease.sample-app.example/";
  public static final String WAP_URL_HOST = "https://m.ask.sample-app.example/";
  public static final boolean DEV = false;
}
