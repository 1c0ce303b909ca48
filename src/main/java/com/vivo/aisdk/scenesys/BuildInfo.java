/*
 * Build-time constants for the scene ability module, including a 15-second timeout expressed in
 * milliseconds.
 */
package com.vivo.aisdk.scenesys;

/**
 * 编译信息
 */

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.vivo.aisdk.scenesys";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int TIMEOUT_MS = 15 * 1000;
    public static final String VERSION_NAME = "1.5.0.0";
}
