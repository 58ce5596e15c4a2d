/*
 * Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mid), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "MTA".
 */
package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Properties;

import org.json.JSONObject;

public class StatService {

    static final String TAG = "MTA";

    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.i(TAG, "registerActivityLifecycleCallbacks " + application.getPackageName());
    }

    public static void reportCustomProperty(Context context, JSONObject property) {
        Log.i(TAG, "reportCustomProperty " + property);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomKVEvent " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomBeginKVEvent " + eventId + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "trackCustomEndKVEvent " + eventId + " " + properties);
    }
}
