/*
 * Runs the SDK's startup in stages and relays SDK events to registered listeners, all through one
 * shared instance. The expected order is attachBaseContext, then initSdk, which reads the app id,
 * channel and secret from manifest meta-data and starts the web core, device-identifier lookup,
 * image loader, portal and a remote parameter request, then onCreate to bind the Activity, and
 * afterPermission to start analytics. Each stage checks flags set by the one before it and logs
 * instead of failing when a stage was skipped. Events reach the callback returned by getEval and
 * are passed first to JS callbacks as script text, with text payloads Base64-encoded, and then to
 * Java listeners.
 */
package com.zalvaza.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;
import com.zalvaza.gameportal.ZSPortalAgent;
import com.zalvaza.lib.ZSConfig;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.ZSSdkAgent;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.authorize.WeiXin;
import com.zalvaza.sdk.model.ZSParam;
import com.zalvaza.sdk.net.ZSSdkHttp;
import com.zalvaza.sdk.statistics.Bugly;
import com.zalvaza.sdk.statistics.Mta;
import com.zalvaza.sdk.statistics.TrackingSdk;
import com.zalvaza.sdk.statistics.Turbo;

import java.util.ArrayList;

public class ZSManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ZSManager instance;
    private Application app = null;
    private Activity activity = null;
    /**
     * Becomes true only when onCreate runs after a successful initSdk; isInit reports this flag.
     */
    private boolean initActivity = false;
    /**
     * These three start empty and are overwritten from meta-data in initSdk; Bundle.getString
     * gives null for a missing key, so after initSdk they may be null rather than empty.
     */
    private String zsAppId = "";
    private String zsAppChannel = "";
    private String zsAppSecret = "";
    /**
     * Stays empty unless the identifier SDK reports support and supplies an OAID.
     */
    private String oaId = "";

    /**
     * Set by setGameLoad and run on the UI thread when gameLoadResult fires; null means nobody
     * waits for the load.
     */
    private ZSSdkAgent.GameLoadResult result = null;

    // Forwards every event to the registered JS callbacks (as a script) and to the Java callbacks
    private ZSSdkAgent.JAVAEvalCallback mCallback = new ZSSdkAgent.JAVAEvalCallback() {
        @Override
        public void onShow() {
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnShow();");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onShow();
            }
        }

        @Override
        public void onHide() {
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnHide();");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onHide();
            }
        }

        @Override
        public void onLogin(String data) {
            // NO_WRAP keeps the encoded text on one line so it fits inside the single-quoted JS
            // argument; for example "ok" becomes 'b2s=' and the script reads
            // zs.callLogin('b2s=');.
            String b64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            String params = String.format("'%s'", b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callLogin(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onLogin(data);
            }
        }

        @Override
        public void onBannerAdResize(int width, int height, int id) {
            // Numbers go into the script as plain JS literals, so width 320, height 50, id 1 gives
            // zs.callOnBannerAdResize(320,50,1);.
            String params = String.format("%d,%d,%d", width, height, id);

            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnBannerAdResize(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onBannerAdResize(width, height, id);
            }
        }

        @Override
        public void onBannerAdLoad(int id) {
            String params = String.format("%d", id);

            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnBannerAdLoad(" + params + ")");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onBannerAdLoad(id);
            }
        }

        @Override
        public void bannerAdShow(int id, boolean success) {
            // %b prints true or false, which JS reads as a boolean; id 2 with success false gives
            // zs.callBannerAdShow(2,false);.
            String params = String.format("%d,%b", id, success);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callBannerAdShow(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.bannerAdShow(id, success);
            }
        }

        @Override
        public void onBannerAdError(int adId, int errCode, String msg) {
            String b64 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            // Only the message is encoded; adId 3 and errCode 404 stay numeric, giving arguments
            // like 3,404,'<base64 text>'.
            String params = String.format("%d,%d,'%s'", adId, errCode, b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callBannerAdError(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onBannerAdError(adId, errCode, msg);
            }
        }

        @Override
        public void interstitialAdLoad(int id, boolean success) {

            String params = String.format("%d,%b", id, success);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callInterstitialAdLoad(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.interstitialAdLoad(id, success);
            }
        }

        @Override
        public void onInterstitialAdLoad(int id) {
            String params = String.format("%d", id);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnInterstitialAdLoad(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onInterstitialAdLoad(id);
            }
        }

        @Override
        public void interstitialAdShow(int id, boolean success) {
            String params = String.format("%d,%b", id, success);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callInterstitialAdShow(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.interstitialAdShow(id, success);
            }
        }

        @Override
        public void onInterstitialAdError(int adId, int errCode, String msg) {
            String b64 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            String params = String.format("%d,%d,'%s'", adId, errCode, b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnInterstitialAdError(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onInterstitialAdError(adId, errCode, msg);
            }
        }

        @Override
        public void onInterstitialAdClose(int id) {
            String params = String.format("%d", id);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnInterstitialAdClose(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onInterstitialAdClose(id);
            }
        }

        @Override
        public void rewardedVideoAdLoad(boolean success) {
            // With no id, the single boolean is the whole argument list, as in
            // zs.callRewardedVideoAdLoad(true);.
            String params = String.format("%b", success);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callRewardedVideoAdLoad(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.rewardedVideoAdLoad(success);
            }
        }

        @Override
        public void onRewardedVideoAdLoad() {
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnRewardedVideoAdLoad();");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onRewardedVideoAdLoad();
            }
        }

        @Override
        public void rewardedVideoAdShow(boolean success) {
            String params = String.format("%b", success);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callRewardedVideoAdShow(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.rewardedVideoAdShow(success);
            }
        }

        @Override
        public void onRewardedVideoAdClose(boolean isEnded) {
            // isEnded is passed unchanged; a true value gives
            // zs.callOnRewardedVideoAdClose(true);.
            String params = String.format("%b", isEnded);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnRewardedVideoAdClose(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onRewardedVideoAdClose(isEnded);
            }
        }

        @Override
        public void onRewardedVideoAdError(int errCode, String msg) {
            String b64 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            String params = String.format("%d,'%s'", errCode, b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnRewardedVideoAdError(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onRewardedVideoAdError(errCode, msg);
            }
        }

        @Override
        public void onNativeAdResize(int width, int height, int id) {
            String params = String.format("%d,%d,%d", width, height, id);

            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnNativeAdResize(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onNativeAdResize(width, height, id);
            }
        }

        @Override
        public void onNativeAdLoad(int id) {
            String params = String.format("%d", id);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnNativeAdLoad(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onNativeAdLoad(id);
            }
        }

        @Override
        public void nativeAdShow(int id, boolean success) {
            String params = String.format("%d,%b", id, success);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callNativeAdShow(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.nativeAdShow(id, success);
            }
        }

        @Override
        public void onNativeAdError(int adId, int errCode, String msg) {
            String b64 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            String params = String.format("%d,%d,'%s'", adId, errCode, b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callNativeAdsAdError(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onNativeAdError(adId, errCode, msg);
            }
        }

        @Override
        public void onNetworkStatusChange(boolean isConnected, String msg) {
            // The connection flag stays a JS boolean and only the message text is Base64-encoded.
            String b64 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            String params = String.format("%b,'%s'", isConnected, b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnNetworkStatusChange(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onNetworkStatusChange(isConnected, msg);
            }
        }

        @Override
        public void onClipBoardData(String data) {
            String b64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            String params = String.format("'%s'", b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnClipBoardData(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onClipBoardData(data);
            }
        }

        @Override
        public void onGamePortalData(int code, String data) {
            // The code stays numeric and the data is encoded, so code 0 with data "ok" gives
            // 0,'b2s='.
            String b64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            String params = String.format("%d,'%s'", code, b64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnGamePortalData(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onGamePortalData(code, data);
            }
        }

        @Override
        public void onGamePortalListener(int id, int type) {
            // The type is wrapped in quotes, so JS gets it as a string: id 5 and type 2 give
            // 5,'2'.
            String params = String.format("%d,'%d'", id, type);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnGamePortalListener(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onGamePortalListener(id, type);
            }
        }

        @Override
        public void gameLoadResult() {
            // This event goes to no JS callback; only Java listeners and the stored result are
            // told.
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.gameLoadResult();
            }
            if (result != null) {
                // Depends on onCreate having set activity, and posts result.onResult to the UI
                // thread regardless of the caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult();
                    }
                });
            }

        }

        @Override
        public void onAuthorize(int errCode, String code, String state) {
            // A null code or state throws here before any listener is told, as do the other text
            // payloads.
            String codeB64 = Base64.encodeToString(code.getBytes(), Base64.NO_WRAP);
            String stateB64 = Base64.encodeToString(state.getBytes(), Base64.NO_WRAP);
            String params = String.format("%d,'%s','%s'", errCode, codeB64, stateB64);
            for (ZSSdkAgent.JSEvalCallback callback : jsList) {
                callback.onCallJS("zs.callOnAuthorize(" + params + ");");
            }
            for (ZSSdkAgent.JAVAEvalCallback callback : javaList) {
                callback.onAuthorize(errCode, code, state);
            }
        }
    };

    /**
     * initBase is set by attachBaseContext, initApp only at the end of a successful initSdk, and
     * initData when the remote parameter request reports back.
     */
    private boolean initBase = false;
    private boolean initApp = false;
    private boolean initData = false;

    /**
     * ArrayList allows duplicates, so a callback registered twice runs twice per event, and one
     * off call removes only its first entry.
     */
    private ArrayList<ZSSdkAgent.JSEvalCallback> jsList = new ArrayList<>();
    private ArrayList<ZSSdkAgent.JAVAEvalCallback> javaList = new ArrayList<>();

    /**
     * The null check is not synchronized, so the first call is expected to come from one thread,
     * typically during startup.
     */
    public static ZSManager getInstance() {
        if (instance == null) {
            instance = new ZSManager();
        }
        return instance;
    }

    public Application getApp() {
        return app;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isInit() {
        return this.initActivity;
    }

    public String getZsAppId() {
        return zsAppId;
    }

    public String getZsAppChannel() {
        return zsAppChannel;
    }

    public String getZsAppSecret() {
        return zsAppSecret;
    }

    public String getOaId() {
        return oaId;
    }

    /**
     * Only one waiter is kept; a later call replaces the earlier result, and passing null stops
     * the notification.
     */
    public void setGameLoad(ZSSdkAgent.GameLoadResult result) {
        this.result = result;
    }

    /**
     * SDK parts that raise events call into this shared object, which relays them to every
     * registered listener.
     */
    public ZSSdkAgent.JAVAEvalCallback getEval() {
        return this.mCallback;
    }

    /**
     * Any exception from JLibrary.InitEntry is ignored, and initBase is set even when that call
     * failed.
     */
    public void attachBaseContext(Context base) {
        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
        }
        this.initBase = true;
    }

    /**
     * Only a missing app id or channel stops startup; a missing secret or an earlier skipped
     * attachBaseContext only logs a warning.
     */
    public void initSdk(Application application) {
        if (!initBase) {
            Logger.w("请先调用attachBaseContext方法，否则调用登录方法会失败");
        }
        this.app = application;
        try {
            PackageManager packageManager = application.getPackageManager();
            // GET_META_DATA is required, otherwise metaData comes back null and all three keys
            // stay unread.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                zsAppId = applicationInfo.metaData.getString("ZS_APP_ID");
                zsAppChannel = applicationInfo.metaData.getString("ZS_APP_CHANNEL");
                zsAppSecret = applicationInfo.metaData.getString("ZS_APP_SECRET");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returning here leaves initApp false, so a later onCreate logs an error and never binds
        // the Activity.
        if (TextUtils.isEmpty(zsAppId)) {
            Logger.e("ZS_APP_ID为空");
            return;
        }
        if (TextUtils.isEmpty(zsAppChannel)) {
            Logger.e("ZS_APP_CHANNEL为空");
            return;
        }
        if (TextUtils.isEmpty(zsAppSecret)) {
            Logger.w("ZS_APP_SECRET为空，可能影响数据获取");
        }
        // Passed even when empty or null so that later requests use whatever secret was
        // configured.
        ZSSdkHttp.setSecret(zsAppSecret);
        initX5(application);
        initMsa(application);
        initImageLoader(application);
        ZSPortalAgent.initSdk(application);
        // false means the parameter response will not start the analytics SDKs; those wait for
        // afterPermission.
        reqData(false);
        // Set only after every init call above returns, which is what onCreate checks before
        // accepting the Activity.
        initApp = true;
    }

    public void onJSEvent(ZSSdkAgent.JSEvalCallback callback) {
        jsList.add(callback);
    }

    public void offJSEvent(ZSSdkAgent.JSEvalCallback callback) {
        jsList.remove(callback);
    }

    public void onJAVAEvent(ZSSdkAgent.JAVAEvalCallback callback) {
        javaList.add(callback);
    }

    public void offJAVAEvent(ZSSdkAgent.JAVAEvalCallback callback) {
        javaList.remove(callback);
    }


    public void onCreate(Activity activity) {
        // Without a completed initSdk the Activity is not stored, so activity stays null and
        // isInit stays false.
        if (!initApp) {
            Logger.e("请先初始化SDK");
            return;
        }
        this.activity = activity;
        // The ad proxy receives the Activity here, which is why the Activity must be bound before
        // any ad is shown.
        ZSAdProxy.onCreate(activity);
        this.initActivity = true;
    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void onResume() {
        // Uses the Activity stored by onCreate; before a successful onCreate this passes null.
        Turbo.onResume(this.activity);
    }

    public void onPause() {
        Turbo.onPause(this.activity);
    }

    public void onStop() {

    }

    public void onDestroy() {
    }

    /**
     * If the parameters already arrived, analytics start at once; otherwise the request is sent
     * again with isRe true so analytics start inside its callback. Either way, Mta and TrackingSdk
     * start only after this call.
     */
    public void afterPermission() {
        if (initData) {
            Mta.init(app);
            TrackingSdk.init(app);
        } else {
            reqData(true);
        }
    }

    /**
     * isRe is captured by the listener and decides whether analytics start when the response
     * arrives.
     */
    private void reqData(boolean isRe) {
        ZSSdkHttp.reqParams(app, zsAppId, zsAppChannel, new ZSSdkHttp.ReqParamsListener() {
            @Override
            public void init() {
                // Set before the SDK inits below, so an afterPermission arriving later takes the
                // direct path instead of sending another request.
                initData = true;
                ZSAdProxy.init(app);
                WeiXin.init(app);
                // The version passed to Bugly joins name and code with a dot; versionName "1.2"
                // with versionCode 5 gives "1.2.5".
                Bugly.init(app, ZSParam.bugly_app_id, zsAppChannel, ZSUtils.getVersionName(app) + "." + ZSUtils.getVersionCode(app), ZSConfig.isDebugEnable());
                if (isRe) {
                    Mta.init(app);
                    TrackingSdk.init(app);
                }
            }
        });
    }

    private void initX5(Application application) {
        Logger.d("initX5");
        // Both callbacks only log; startup continues without waiting for the web core to be ready.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Logger.d("onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.e("onViewInitFinished isX5=%b", isX5);
            }
        });
    }

    private void initMsa(Application application) {
        Logger.d("initMsa");
        try {
            // The returned code is only logged; oaId is filled only from the listener, and only
            // when isSupport is true.
            int code = MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Logger.d("OnSupport isSupport=" + isSupport);
                    if (isSupport) {
                        oaId = idSupplier.getOAID();
                        Logger.d("oaId=" + oaId);
                    }
                }
            });
            Logger.d("mdid init code=" + code);
        } catch (Exception e) {

        }
    }

    private void initImageLoader(Application application) {
        Logger.d("initImageLoader");
        // These options turn on memory and disk caching as the default for every display call that
        // gives no options of its own.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .defaultDisplayImageOptions(options)
                .build();
        // Initializes the library's shared ImageLoader, which must happen before any image is
        // loaded through it.
        ImageLoader.getInstance().init(config);
    }

}
