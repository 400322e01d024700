package com.bytedance.ttgame.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bytedance.ttgame.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "i18n";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.8.0-alpha126";
  public static final String APP_ID = "YOUR_APP_ID";
  public static final String BUILD_RELEASE = "XXXX";
  public static final String SERVER_URL = "https://sdk-server.example/";
  public static final String GIT_BRANCH = "HEAD";
  public static final String GIT_SHA = "f919374bb";
}
