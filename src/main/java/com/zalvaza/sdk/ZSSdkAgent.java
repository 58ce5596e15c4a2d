package com.zalvaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zalvaza.lib.ZSConfig;
import com.zalvaza.sdk.manager.ZSManager;

/**
 * Static facade over the ZSManager singleton; every method forwards unchanged, so ordering, null
 * handling and repeat calls are decided by ZSManager, not here.
 */
public class ZSSdkAgent {

    /**
     * Receives the whole script to run on the page, such as "zs.callLogin('cDE=');", arguments
     * included.
     */
    public interface JSEvalCallback {
        void onCallJS(String eval);
    }

    public interface JAVAEvalCallback {
        /**
         * 激励广告加载
         */
        void rewardedVideoAdLoad(boolean success);

        /**
         * 激励广告展示
         */
        void rewardedVideoAdShow(boolean success);

        /**
         * 插屏广告加载
         */
        void interstitialAdLoad(int adId, boolean success);

        /**
         * 插屏广告加载完成
         */
        void onInterstitialAdLoad(int adId);

        /**
         * 插屏广告展示
         */
        void interstitialAdShow(int adId, boolean success);

        /**
         * 插屏广告关闭
         */
        void onInterstitialAdClose(int adId);

        /**
         * Banner广告加载
         */
        void onBannerAdLoad(int adId);

        /**
         * Banner广告展示
         */
        void bannerAdShow(int adId, boolean success);

        /**
         * 原生广告加载
         */
        void onNativeAdLoad(int adId);

        /**
         * 原生广告展示
         */
        void nativeAdShow(int adId, boolean success);

        /**
         * 游戏隐藏
         */
        void onHide();

        /**
         * 游戏展示
         */
        void onShow();

        /**
         * 登录回调
         */
        void onLogin(String loginData);

        /**
         * 网络回调
         */
        void onNetworkStatusChange(boolean isConnected, String networkType);

        /**
         * 游戏资源加载结果
         */
        void gameLoadResult();

        /**
         * 剪贴板数据
         *
         * @param data 剪贴板内容
         */
        void onClipBoardData(String data);

        /**
         * 插屏广告展示错误
         *
         * @param adId     广告标识
         * @param errCode  错误码
         * @param errorMsg 错误信息
         */
        void onInterstitialAdError(int adId, int errCode, String errorMsg);

        /**
         * banner广告展示错误
         *
         * @param adId     广告标识
         * @param errCode  错误码
         * @param errorMsg 错误信息
         */
        void onBannerAdError(int adId, int errCode, String errorMsg);

        /**
         * native广告展示错误
         *
         * @param adId     广告标识
         * @param errCode  错误码
         * @param errorMsg 错误信息
         */
        void onNativeAdError(int adId, int errCode, String errorMsg);

        /**
         * bannerAd 视图的更改
         *
         * @param adId         广告标识
         * @param resizeWidth  调整后的宽度
         * @param resizeHeight 调整后的高度
         */
        void onBannerAdResize(int adId, int resizeWidth, int resizeHeight);

        /**
         * nativeAd 视图的更改
         *
         * @param adId         广告标识
         * @param resizeWidth  调整后的宽度
         * @param resizeHeight 调整后的高度
         */
        void onNativeAdResize(int adId, int resizeWidth, int resizeHeight);

        /**
         * 游戏门户监听回调
         */
        void onGamePortalListener(int gameId, int status);

        /**
         * 游戏门户数据回调
         *
         * @param code 结果码：0 成功，-1 失败
         * @param data 门户数据，失败时为原因
         */
        void onGamePortalData(int code, String data);

        /**
         * 授权回调
         *
         * @param errCode 错误码
         * @param code    授权码
         * @param state   请求时传入的 state
         */
        void onAuthorize(int errCode, String code, String state);

        /**
         * These three rewarded-video callbacks report load, close and error separately from
         * rewardedVideoAdLoad and rewardedVideoAdShow above, which carry only a success flag.
         */
        void onRewardedVideoAdLoad();

        /**
         * isEnded tells whether the video played to the end before the close.
         */
        void onRewardedVideoAdClose(boolean isEnded);

        void onRewardedVideoAdError(int errCode, String errorMsg);
    }

    /**
     * Single-method listener used by setGameLoad; JAVAEvalCallback.gameLoadResult has the same
     * signature, so one event may arrive through either path.
     */
    public interface GameLoadResult {
        /**
         * 游戏资源加载结果
         */
        void onResult();
    }

    /**
     * 设置 日志调试开关，控制调试日志打印
     */
    public static void setDebug(boolean debuggable) {
        // Writes a global flag in ZSConfig; it affects debug logging for the whole process, not
        // just this facade.
        ZSConfig.setDebugEnable(debuggable);
    }

    /**
     * Takes a Context rather than an Application, so it can be called from
     * Application.attachBaseContext, which runs before initSdk can be given the Application.
     */
    public static void attachBaseContext(Context context) {
        ZSManager.getInstance().attachBaseContext(context);
    }

    /**
     * 初始化 SDK
     */
    public static void initSdk(Application application) {
        ZSManager.getInstance().initSdk(application);
    }

    /**
     * JS回调接口
     */
    public static void onJSEvent(JSEvalCallback callback) {
        ZSManager.getInstance().onJSEvent(callback);
    }

    /**
     * Pass the same instance that was given to onJSEvent; the pair is keyed on the callback object
     * passed in.
     */
    public static void offJSEvent(JSEvalCallback callback) {
        ZSManager.getInstance().offJSEvent(callback);
    }

    /**
     * JAVA 回调接口
     */
    public static void onJAVAEvent(JAVAEvalCallback callback) {
        ZSManager.getInstance().onJAVAEvent(callback);
    }

    /**
     * Pass the same instance that was given to onJAVAEvent; the pair is keyed on the callback
     * object passed in.
     */
    public static void offJAVAEvent(JAVAEvalCallback callback) {
        ZSManager.getInstance().offJAVAEvent(callback);
    }

    /**
     * 设置游戏资源加载结果回调
     */
    public static void setGameLoad(GameLoadResult result) {
        ZSManager.getInstance().setGameLoad(result);
    }

    /**
     * 权限处理完成后调用
     */
    public static void afterPermission() {
        ZSManager.getInstance().afterPermission();
    }

    // ---------------- Activity Lifecycle ----------------

    public static void onCreate(Activity activity) {
        ZSManager.getInstance().onCreate(activity);
    }

    /**
     * The lifecycle methods take no Activity after onCreate, so they act on whatever state
     * ZSManager kept from onCreate; call them from the matching Activity callbacks.
     */
    public static void onStart() {
        ZSManager.getInstance().onStart();
    }

    public static void onResume() {
        ZSManager.getInstance().onResume();
    }

    public static void onPause() {
        ZSManager.getInstance().onPause();
    }

    public static void onStop() {
        ZSManager.getInstance().onStop();
    }

    public static void onRestart() {
        ZSManager.getInstance().onRestart();
    }

    public static void onDestroy() {
        ZSManager.getInstance().onDestroy();
    }


}
