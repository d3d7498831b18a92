package com.lorvovik.virtuino_hmi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.virtuino.virtuino_6_beta";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 82;
  public static final String VERSION_NAME = "6.0.1";
}
