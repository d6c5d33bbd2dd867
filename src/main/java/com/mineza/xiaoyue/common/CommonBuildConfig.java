package com.mineza.xiaoyue.common;

public final class CommonBuildConfig {
  public static final String APPLICATION_ID = "com.mineza.xiaoyue.common";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  /**
   * Kept equal to the account configs; 612 also ends VERSION_NAME.
   */
  public static final int VERSION_CODE = 612;
  public static final String VERSION_NAME = "2.1.0.612";
  public static final String FLAVOR = "";
}
