/*
 * Starts the ByteDance AppLog reporting SDK only when the report channel is 1 and an app id is
 * configured. It builds an InitConfig that carries the app id and the ZSManager app channel, then
 * calls AppLog.init. The register and purchase events forward to GameReportHelper only after that
 * init succeeds; otherwise they return without reporting.
 */
package com.zalvaza.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.zalvaza.lib.ZSConfig;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.model.ZSParam;

public class OceanEngine {

    private static boolean mInit;

    public static void init(Context context) {
        if (ZSParam.report_channel != 1) {
            Logger.d("非巨量渠道");
            return;
        }
        String appId = ZSParam.ocean_engine_id;
        if (TextUtils.isEmpty(appId)) {
            Logger.e("OceanEngine app is empty");
            return;
        }
        Logger.d("OceanEngine init");
        // The channel passed here comes from ZSManager, so the same channel string used by the
        // other reporters is attached to this SDK.
        InitConfig config = new InitConfig(appId, ZSManager.getInstance().getZsAppChannel());
        config.setUriConfig(0);
        // SDK logging is toggled before AppLog.init so that init itself logs in debug builds.
        AppLog.setEnableLog(ZSConfig.isDebugEnable());
        config.setEnablePlay(true);
        AppLog.init(context, config);
        // Flag is set only after AppLog.init returns, so an early return on channel or app id
        // leaves both event methods inert.
        mInit = true;
    }

    /**
     * 注册事件
     *
     * @param method  注册类型（phone，email，other等）
     * @param success 是否注册成功
     */
    public static void registerEvent(String method, boolean success) {
        if (!mInit) return;
        Logger.d("OceanEngine registerEvent");
        GameReportHelper.onEventRegister(method, success);
    }

    /**
     * 记录支付行为
     *
     * @param paymentType      支付类型
     * @param currencyType     支付货币类型
     * @param orderId          订单id
     * @param orderAmount      订单金额
     * @param productId        商品id
     * @param productCategory  商品类型
     * @param isProductSuccess 是否支付成功
     * @param productCount     商品数量
     */
    public static void payEvent(String paymentType, String currencyType, String orderId,
                                int orderAmount, String productId, String productCategory,
                                boolean isProductSuccess, int productCount) {
        // All eight arguments are passed in the same order to onEventPurchase; orderAmount is an
        // int, so any fractional amount must be converted by the caller.
        if (!mInit) return;
        Logger.d("OceanEngine payEvent");
        GameReportHelper.onEventPurchase(paymentType, currencyType, orderId, orderAmount, productId, productCategory, isProductSuccess, productCount);
    }
}
