/*
 * Compile-time constants for the library: its package name, release build flags, version string
 * and a timeout of 15000 milliseconds.
 */
package com.vivo.aisdk;

public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.aisdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.5.0.0";
  public static final int TIMEOUT_MS = 15000;
}
