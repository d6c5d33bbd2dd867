package com.mineza.xiaoyue.account.view;

public final class AccountViewBuildConfig {
  public static final String APPLICATION_ID = "com.mineza.xiaoyue.account.view";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  /**
   * Same code and name as AccountBuildConfig and CommonBuildConfig; change them together.
   */
  public static final int VERSION_CODE = 612;
  public static final String VERSION_NAME = "2.1.0.612";
  public static final String FLAVOR = "";
}
