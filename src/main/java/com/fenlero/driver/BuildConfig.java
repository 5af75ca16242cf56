package com.fenlero.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.fenlero.driver.blackcab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "blackcab";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "1.7.2.8";
}
