/*
 * Static wrapper around the Tencent MTA statistics service. init registers activity lifecycle
 * callbacks and always marks the wrapper ready, since it has no required keys. The reporting
 * methods forward to StatService only after init. stringToProperties turns a JSON object string
 * into the Properties those event methods take.
 */
package com.zalvaza.sdk.statistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mid.api.MidCallback;
import com.tencent.mid.api.MidService;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.zalvaza.lib.ZSConfig;
import com.zalvaza.lib.util.Logger;

import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class Mta {

    private static boolean mInit;

    public static void init(Application application) {
        Logger.d("Mta init");
        // Debug output of the stat library follows the global ZSConfig debug switch.
        StatConfig.setDebugEnable(ZSConfig.isDebugEnable());
        StatService.registerActivityLifecycleCallbacks(application);
        // The device id is requested only in debug builds, and both callbacks just log the
        // outcome; nothing is stored.
        if (ZSConfig.isDebugEnable()) {
            MidService.requestMid(application, new MidCallback() {
                @Override
                public void onSuccess(Object o) {
                    Logger.d("Mta onSuccess mid=%s", o.toString());
                }

                @Override
                public void onFail(int errCode, String msg) {
                    Logger.e("Mta onFail errCode=%d,msg=%s", errCode, msg);
                }
            });
        }
        // No configuration can make init bail out, so once it runs every tracking method below
        // forwards its call.
        mInit = true;
    }

    /**
     * 设置上报自定义属性
     *
     * @param property 自定义属性
     */
    public static void reportCustomProperty(Context context, JSONObject property) {
        if (!mInit) return;
        Logger.d("Mta reportCustomProperty");
        StatService.reportCustomProperty(context, property);
    }

    /**
     * 自定义事件埋点
     *
     * @param context      上下文
     * @param eventId      事件id
     * @param kv           自定义属性
     */
    public static void trackCustomKVEvent(Context context, String eventId, Properties kv) {
        if (!mInit) return;
        Logger.d("Mta trackCustomKVEvent");
        StatService.trackCustomKVEvent(context, eventId, kv);
    }

    /**
     * 开始自定义事件
     *
     * @param context 上下文
     * @param eventId 事件id
     * @param kv      事件信息
     */
    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties kv) {
        if (!mInit) return;
        Logger.d("Mta trackCustomBeginKVEvent");
        StatService.trackCustomBeginKVEvent(context, eventId, kv);
    }

    /**
     * 结束自定义事件
     *
     * @param context 上下文
     * @param eventId 事件id
     * @param kv      事件信息
     */
    public static void trackCustomEndKVEvent(Context context, String eventId, Properties kv) {
        if (!mInit) return;
        Logger.d("Mta trackCustomEndKVEvent");
        StatService.trackCustomEndKVEvent(context, eventId, kv);
    }

    /**
     * String类型转为属性
     *
     * @param string String
     * @return Properties
     */
    public static Properties stringToProperties(String string) {
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(string)) {
            Map map = JSON.parseObject(string, Map.class);
            for (Object key : map.keySet()) {
                if (map.get(key) != null) {
                    properties.setProperty(key.toString(), map.get(key).toString());
                }
            }
        }
        return properties;
    }

}
