/*
 * Stand-in for the Reyun Tracking SDK (com.reyun.tracking.sdk), which no package registry serves:
 * only the members the SDK calls. Each call logs its name and values under the tag "Tracking".
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {

    private static final String TAG = "Tracking";

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setPayment(String businessName, String orderId, String paymentType, float amount) {
        Log.i(TAG, "setPayment " + businessName + " " + orderId + " " + paymentType + " " + amount);
    }
}
