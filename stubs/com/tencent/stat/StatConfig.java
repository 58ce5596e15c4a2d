/*
 * Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mid), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "MTA".
 */
package com.tencent.stat;

import android.util.Log;

public class StatConfig {

    public static void setDebugEnable(boolean debug) {
        Log.i(StatService.TAG, "setDebugEnable " + debug);
    }
}
