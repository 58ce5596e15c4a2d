/*
 * Holds one static debug switch, off at start; Logger.d prints only while it is on.
 */
package com.zalvaza.lib;

/**
 * Process-wide SDK settings.
 */
public class ZSConfig {

    private static boolean debugEnable = false;

    public static void setDebugEnable(boolean debugEnable) {
        ZSConfig.debugEnable = debugEnable;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }
}
