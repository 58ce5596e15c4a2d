/*
 * Stand-in for the GDT user-action SDK (com.qq.gdt.action), which no package registry serves: only
 * the members the SDK calls. Each call logs its name and values under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String secretKey, String channel) {
        Log.i(TAG, "init " + userActionSetId + " channel=" + channel);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }
}
