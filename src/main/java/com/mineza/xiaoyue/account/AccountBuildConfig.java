package com.mineza.xiaoyue.account;

public final class AccountBuildConfig {
  public static final String APPLICATION_ID = "com.mineza.xiaoyue.account";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  /**
   * Matches the other build configs; 612 is also the last part of VERSION_NAME.
   */
  public static final int VERSION_CODE = 612;
  public static final String VERSION_NAME = "2.1.0.612";
  public static final String FLAVOR = "";
}
