/*
 * Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mid), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "MTA".
 */
package com.tencent.mid.api;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class MidService {

    /**
     * Answers a mid derived from the device's ANDROID_ID.
     */
    public static void requestMid(Context context, MidCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess(UUID.nameUUIDFromBytes(("mid:" + androidId).getBytes()).toString());
    }
}
