/*
 * Static wrapper around the Bugly crash-report library. init must run first with a non-empty
 * appId. Every later call checks the shared init flag and silently does nothing until init has
 * succeeded, so calls made before or without a successful init are dropped rather than failing.
 */
package com.zalvaza.sdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvaza.lib.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class Bugly {

    /**
     * Set only at the end of a successful init; an empty appId leaves it false for the whole
     * process.
     */
    private static boolean init;

    private static Map<String, String> map = new LinkedHashMap<>();

    /**
     * 初始化Bugly统计
     *
     * @param context    上下文
     * @param appId      统计appid
     * @param appChannel app渠道
     * @param appVersion app版本
     * @param debug      是否打印日志
     */
    public static void init(Context context, String appId, String appChannel, String appVersion, boolean debug) {
        if (TextUtils.isEmpty(appId)) {
            Logger.e("Bugly appId is empty");
            return;
        }
        // Channel and version go into the user strategy before initCrashReport, so reports are
        // tagged from the first one sent.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(appChannel);
        strategy.setAppVersion(appVersion);
        CrashReport.initCrashReport(context, appId, debug, strategy);
        init = true;
    }

    /**
     * 设置用户id
     *
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        if (!init) return;
        CrashReport.setUserId(userId);
    }

    /**
     * Same guard as setUserId; key and value are handed to CrashReport unchanged.
     */
    public static void putUserData(Context context, String key, String value) {
        if (!init) return;
        CrashReport.putUserData(context, key, value);
    }

    public static void v(String tag, String content) {
        if (!init) return;
        BuglyLog.v(tag, content);
    }

    public static void d(String tag, String content) {
        if (!init) return;
        BuglyLog.d(tag, content);
    }

    public static void i(String tag, String content) {
        if (!init) return;
        BuglyLog.i(tag, content);
    }

    public static void w(String tag, String content) {
        if (!init) return;
        BuglyLog.w(tag, content);
    }

    public static void e(String tag, String content) {
        if (!init) return;
        BuglyLog.e(tag, content);
    }

    /**
     * Reports a script error under the fixed category "JSError", passing the shared static map as
     * the extra-data argument.
     */
    public static void postException(String errorName, String errorMsg) {
        if (!init) return;
        CrashReport.postException(5, "JSError", errorName, errorMsg, map);
    }
}
