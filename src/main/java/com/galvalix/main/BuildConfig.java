package com.galvalix.main;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvalix.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aGalvalix";
  public static final int VERSION_CODE = 30111;
  public static final String VERSION_NAME = "3.1.11";
  public static final String APPNAME_GALVALIX = "galvalix";
}
