/*
 * Holds global debug and feature switches as static booleans.
 */
package com.application.utils;

public class BuildVars {
    public static final boolean DEBUG = true;
    public static final boolean IS_DEBUG_LOG_SHOW = true;

    /**
     * Unlike the rest, not final, so it can change at runtime; the final flags are compile-time
     * constants inlined into the code that reads them, so changing one needs a rebuild of that
     * code.
     */
    public static boolean DEBUG_SCREENSHOT_HOME = true;

    public static final boolean DEBUG_API = true;

    public static final boolean IS_AUTOSYNC = true;
    public static final boolean DEBUG_APP_LIFECYCLE = false;
    public static final boolean DEBUG_STETHO = true;
    public static final boolean DEBUG_PIN = true;
    public static final boolean DEBUG_VERSION = true;
}
