package com.bratenix.pradeep.spendwise;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratenix.pradeep.spendwise";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "devProd";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  // Fields from product flavor: dev
  public static final String FLAVOR_dev = "dev";
  // Fields from product flavor: prod
  public static final String FLAVOR_prod = "prod";
}
