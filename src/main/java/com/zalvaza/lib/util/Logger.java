package com.zalvaza.lib.util;

import android.util.Log;

import com.zalvaza.lib.ZSConfig;

/**
 * SDK log under one tag; debug lines only while ZSConfig's debug flag is on. A message with
 * arguments is a String.format pattern, a message without them is printed as it is.
 */
public class Logger {

    public static final String TAG = "ZSSdk";

    public static void d(String format, Object... args) {
        if (ZSConfig.isDebugEnable()) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void w(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        // A message without arguments is not formatted, so a literal % in it prints as is instead
        // of throwing.
        return args.length == 0 ? format : String.format(format, args);
    }
}
