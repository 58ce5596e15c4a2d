/*
 * Stand-in for the OceanEngine attribution SDK (com.bytedance.applog), which no package registry
 * serves: only the members the SDK calls. Each call logs its name and values under the tag "AppLog".
 */
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        Log.i(AppLog.TAG, "onEventRegister " + method + " " + success);
    }

    public static void onEventPurchase(String paymentType, String currencyType, String orderId, int orderAmount,
                                       String productId, String productCategory, boolean success, int productCount) {
        Log.i(AppLog.TAG, "onEventPurchase paymentType=" + paymentType + " currencyType=" + currencyType
                + " orderId=" + orderId + " orderAmount=" + orderAmount + " productId=" + productId
                + " productCategory=" + productCategory + " success=" + success + " productCount=" + productCount);
    }
}
