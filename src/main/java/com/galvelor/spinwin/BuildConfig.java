package com.galvelor.spinwin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galvelor.spinwin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "RELEASE";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.2.1";
  // Fields from the variant
  public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
  public static final String BASE_URL = "http://api.example/APP_API/";
  public static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
}
