/*
 * Starts the Kuaishou TurboAgent SDK only when the report channel is 2 and both app id and app
 * name are set. The register, login, pay and page-lifecycle calls then forward to TurboAgent. Each
 * of them returns silently if init did not complete.
 */
package com.zalvaza.sdk.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.model.ZSParam;

public class Turbo {

    private static boolean mInit;

    public static void init(Context context, boolean enableDebug) {
        if (ZSParam.report_channel != 2) {
            Logger.d("非快手渠道");
            return;
        }
        String app_id = ZSParam.turbo_app_id;
        if (TextUtils.isEmpty(app_id)) {
            Logger.e("Turbo app key is empty");
            return;
        }
        String app_name = ZSParam.turbo_app_name;
        if (TextUtils.isEmpty(app_name)) {
            Logger.e("Turbo app name is empty");
            return;
        }
        Logger.d("Turbo init");
        // The builder is created from JLibrary.context, not the context argument, and carries the
        // ZSManager channel plus an OAID provider.
        TurboAgent.init(
                TurboConfig.TurboConfigBuilder.create(JLibrary.context)
                        .setAppId(app_id)
                        .setAppName(app_name)
                        .setAppChannel(ZSManager.getInstance().getZsAppChannel())
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public String getOAID() {
                                return ZSManager.getInstance().getOaId();
                            }
                        })
                        .setEnableDebug(enableDebug)
                        .build());
        mInit = true;
    }

    /**
     * 注册事件
     */
    public static void registerEvent() {
        if (!mInit) return;
        Logger.d("Turbo registerEvent");
        TurboAgent.onRegister();
    }

    /**
     * 登录事件
     */
    public static void loginEvent() {
        // A login is reported to TurboAgent as an app-active event.
        if (!mInit) return;
        Logger.d("Turbo loginEvent");
        TurboAgent.onAppActive();
    }

    /**
     * 付费事件
     */
    public static void payEvent(double money) {
        if (!mInit) return;
        Logger.d("Turbo payEvent");
        TurboAgent.onPay(money);
    }

    /**
     * 页面统计：上报页面打开行为
     *
     * @param activity Activity
     */
    public static void onResume(Activity activity) {
        // Should be paired with onPause from the same Activity lifecycle so page durations can be
        // measured.
        if (!mInit) return;
        Logger.d("Turbo onResume");
        TurboAgent.onPageResume(activity);
    }

    /**
     * 页面统计：上报页面退出行为
     *
     * @param activity Activity
     */
    public static void onPause(Activity activity) {
        if (!mInit) return;
        Logger.d("Turbo onPause");
        TurboAgent.onPagePause(activity);
    }

}
