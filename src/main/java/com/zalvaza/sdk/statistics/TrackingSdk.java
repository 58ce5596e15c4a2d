/*
 * Starts the Reyun tracking SDK whenever an app key is configured, without any report-channel
 * check. It passes an empty channel id. The register, login and payment events forward to Tracking
 * only after a successful init.
 */
package com.zalvaza.sdk.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.zalvaza.lib.ZSConfig;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.model.ZSParam;

public class TrackingSdk {

    private static boolean mInit;

    public static void init(Application application) {
        String app_key = ZSParam.tracking_app_key;
        if (TextUtils.isEmpty(app_key)) {
            Logger.e("Tracking appKey is empty");
            return;
        }
        Logger.d("Tracking init");
        // Debug mode mirrors the global ZSConfig switch and is set before initialization.
        Tracking.setDebugMode(ZSConfig.isDebugEnable());
        Tracking.initWithKeyAndChannelId(application, app_key, "");
        // Left false when the app key is empty, which makes every event method below return
        // immediately.
        mInit = true;
    }

    /**
     * 注册事件
     *
     * @param uid 用户id
     */
    public static void registerEvent(String uid) {
        if (!mInit) return;
        Logger.d("Tracking registerEvent");
        Tracking.setRegisterWithAccountID(uid);
    }

    /**
     * 登录事件
     *
     * @param uid 用户id
     */
    public static void loginEvent(String uid) {
        if (!mInit) return;
        Logger.d("Tracking loginEvent");
        Tracking.setLoginSuccessBusiness(uid);
    }

    /**
     * 支付事件
     *
     * @param businessName 业务名称
     * @param orderId      订单id
     * @param paymentType  支付方式
     * @param amount       支付金额
     */
    public static void payEvent(String businessName, String orderId, String paymentType, float amount) {
        // The amount is a float and is forwarded unchanged along with business name, order id and
        // payment type.
        if (!mInit) return;
        Logger.d("Tracking payEvent");
        Tracking.setPayment(businessName, orderId, paymentType, amount);
    }
}
