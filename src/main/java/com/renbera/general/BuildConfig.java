package com.renbera.general;

/**
 * Build settings; the Android Gradle build would generate this class.
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.renbera.general";
  public static final String APP_ID = "1001";
  public static final String VERSION_NAME = "41.11.0";
}
