package com.quatalio.emulator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quatalio.emulator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qq";
  public static final int VERSION_CODE = 20180628;
  public static final String VERSION_NAME = "1.0";
  public static final String API_DOWNURL_BASE = "http://update.appservice.example";
  public static final int CHANNEL = 9;
  public static final String API_STATURL_BASE = "http://stat.appservice.example";
  public static final String API_URL_BASE = "http://service.appservice.example";
}
