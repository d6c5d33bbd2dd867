package com.mineza.xiaoyue;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.mineza.xiaoyue";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String ENV_BETA = "beta";
  public static final String ENV_PROD = "envProd";
  public static final String ENV_PROD_BETA = "envProdBeta";
  public static final int VERSION_CODE = 612;
  public static final String VERSION_NAME = "2.1.0.612";
}
