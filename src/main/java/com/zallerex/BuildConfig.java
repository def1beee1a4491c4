package com.zallerex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zallerex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 6422;
  public static final String VERSION_NAME = "22";
}
