/*
 * Stand-in for the OceanEngine attribution SDK (com.bytedance.applog), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "AppLog".
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    static final String TAG = "AppLog";

    public static void setEnableLog(boolean enable) {
        Log.i(TAG, "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init aid=" + config.aid + " channel=" + config.channel);
    }
}
