/*
 * Stand-in for the GDT user-action SDK (com.qq.gdt.action), which no package registry serves: only
 * the members the SDK calls. Each call logs its name and values under the tag "GDTAction".
 */
package com.qq.gdt.action;

import android.util.Log;

public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        Log.i(GDTAction.TAG, "onRegister " + method + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.i(GDTAction.TAG, "onLogin " + method + " " + success);
    }
}
