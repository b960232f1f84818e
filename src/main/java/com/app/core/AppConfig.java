package com.app.core;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.pelvitec.tools.core";
  /** The junk-clean screen offers to clean instead of leaving only once. */
  public static boolean detainDialogShown;
}
