/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), which no package registry serves:
 * only the members the SDK calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static Context context;

    public static void InitEntry(Context base) {
        context = base;
    }
}
