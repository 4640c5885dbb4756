package com.telvetec.ralbetia.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.padambus.android_driver.Wdw_Now";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wdwNow";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.6.12";
  // Fields from build type: release
  public static final double DEFAULT_LATITUDE = 50.431989;
  public static final String BUILD_TYPE_HOST_PREFIX = "start";
  public static final double DEFAULT_LONGITUDE = 7.022071;
  public static final String ONE_SIGNAL_APP_ID_TEST = "ONE_SIGNAL_APP_ID_TEST_PLACEHOLDER";
  public static final String ONE_SIGNAL_APP_ID_PROD = "ONE_SIGNAL_APP_ID_PROD_PLACEHOLDER";
  public static final String CURRENCY_FORMAT = "%s\u20ac";
  public static final String TARGET_TERRITORY = null;
  // Fields from product flavor: wdwNow
  public static final String TERRITORY = "rheinland_pfalz_nord";
  public static final String PRODUCT_FLAVOR_HOST = "transit-host.example";
}
