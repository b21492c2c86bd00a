package com.mirovo.printer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mirovo.printer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XIAOMI";
  public static final int VERSION_CODE = 2101;
  public static final String VERSION_NAME = "2.1.01";
}
