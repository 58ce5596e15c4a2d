/*
 * Bridges calls from a game's JavaScript to native Android features: device info, toasts and
 * dialogs, ads, analytics and attribution SDKs, sharing, downloads, clipboard, vibration and a
 * game portal. Most methods first check that the ZSManager singleton reports it is initialized,
 * and if not they log an error and return a neutral value such as an empty string, null or 0.
 * Results that arrive later, such as a login id, clipboard text, portal data or navigation status,
 * go back through ZSManager's getEval() callbacks rather than as return values. Two pieces of
 * static state are shared: the cached system-info map and the current loading dialog.
 */
package com.zalvaza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalvaza.gameportal.ZSPortalAgent;
import com.zalvaza.lib.ZSConfig;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.authorize.WeiXin;
import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.statistics.Bugly;
import com.zalvaza.sdk.statistics.GDTActionSdk;
import com.zalvaza.sdk.statistics.Mta;
import com.zalvaza.sdk.statistics.OceanEngine;
import com.zalvaza.sdk.statistics.TrackingSdk;
import com.zalvaza.sdk.statistics.Turbo;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSSdkProxy {
    /**
     * Cache behind getSystemInfo. Device values are put in once, when the map is empty; the
     * Bluetooth, location and Wi-Fi entries are overwritten on every call. The same map instance
     * is returned each time, so earlier callers see later updates.
     */
    private static HashMap<String, Object> mSystemInfo = new HashMap<>();

    /**
     * The dialog of showLoading, until hideLoading closes it.
     */
    private static ProgressDialog mLoadingDialog;

    /**
     * Unlike most methods here, this one and getZSChannel skip the init check.
     */
    @JavascriptInterface
    public static int getVersionCode() {
        return ZSUtils.getVersionCode(ZSManager.getInstance().getActivity());
    }

    @JavascriptInterface
    public static String getZSChannel() {
        return ZSManager.getInstance().getZsAppChannel();
    }

    @JavascriptInterface
    public static void gameLoadResult() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSManager.getInstance().getEval().gameLoadResult();
    }

    /**
     * Starts three attribution SDKs. OceanEngine and Turbo get the activity, while GDTActionSdk
     * gets the application. Turbo's debug mode follows the current ZSConfig debug flag.
     */
    @JavascriptInterface
    public static void activeEvent() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        OceanEngine.init(ZSManager.getInstance().getActivity());
        Turbo.init(ZSManager.getInstance().getActivity(), ZSConfig.isDebugEnable());
        GDTActionSdk.init(ZSManager.getInstance().getApp());
    }

    /**
     * Sends the arguments to different SDKs. methodStr and success go only to OceanEngine, and
     * accountID goes to TrackingSdk and becomes the Bugly user id. Turbo and GDTActionSdk are told
     * only that a registration happened.
     */
    @JavascriptInterface
    public static void registerEvent(String methodStr, String accountID, boolean success) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        OceanEngine.registerEvent(methodStr, success);
        TrackingSdk.registerEvent(accountID);
        Turbo.registerEvent();
        GDTActionSdk.registerEvent();
        Bugly.setUserId(accountID);
    }

    /**
     * Same fan-out as registerEvent without OceanEngine: accountID goes to TrackingSdk and Bugly,
     * while Turbo and GDTActionSdk get no arguments.
     */
    @JavascriptInterface
    public static void loginEvent(String accountID) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        TrackingSdk.loginEvent(accountID);
        Turbo.loginEvent();
        GDTActionSdk.loginEvent();
        Bugly.setUserId(accountID);
    }

    /**
     * OceanEngine receives currencyAmount as the raw integer. TrackingSdk and Turbo receive it
     * divided by 100 as a float, so 1999 becomes 19.99. The float divisor avoids integer
     * truncation, which would give 19.
     */
    @JavascriptInterface
    public static void payEvent(String accountID, String orderID, String productName, String productID, int quantity,
                                String currencyType, String method, boolean success, int currencyAmount) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        OceanEngine.payEvent(method, currencyType, orderID, currencyAmount, productID, productName, success, quantity);
        TrackingSdk.payEvent(productName, orderID, method, currencyAmount / 100f);
        Turbo.payEvent(currencyAmount / 100f);
    }

    /**
     * Wraps one key/value pair in a JSONObject for Mta. If put throws, the trace is only printed
     * and the object is still reported, possibly empty. This method has no init check.
     */
    public static void reportCustomProperty(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Mta.reportCustomProperty(ZSManager.getInstance().getActivity(), jsonObject);
    }

    /**
     * An empty or null properties string sends null Properties to Mta. Otherwise
     * Mta.stringToProperties parses the string first.
     */
    public static void onEvent(String methodName, String properties) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        Properties prop = null;
        if (!TextUtils.isEmpty(properties)) {
            prop = Mta.stringToProperties(properties);
        }
        Mta.trackCustomKVEvent(ZSManager.getInstance().getActivity(), methodName, prop);
    }

    /**
     * Same parsing as onEvent. It opens a timed Mta event that eventEnd closes with the same
     * eventId.
     */
    public static void eventBegin(String eventId, String properties) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        Properties prop = null;
        if (!TextUtils.isEmpty(properties)) {
            prop = Mta.stringToProperties(properties);
        }
        Mta.trackCustomBeginKVEvent(ZSManager.getInstance().getActivity(), eventId, prop);
    }

    /**
     * Closes the timed event opened by eventBegin with the matching eventId, parsing properties
     * the same way.
     */
    public static void eventEnd(String eventId, String properties) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        Properties prop = null;
        if (!TextUtils.isEmpty(properties)) {
            prop = Mta.stringToProperties(properties);
        }
        Mta.trackCustomEndKVEvent(ZSManager.getInstance().getActivity(), eventId, prop);
    }

    /**
     * Attaches a key/value pair to Bugly crash reports through the current activity.
     */
    public static void putBuglyUserData(String key, String value) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        Bugly.putUserData(ZSManager.getInstance().getActivity(), key, value);
    }

    /**
     * Returns the system-info map as a single string for JavaScript: fastjson serializes it, and
     * Base64 with NO_WRAP encodes it so the result has no line breaks. If the SDK is not
     * initialized, it returns an empty string.
     */
    @JavascriptInterface
    public static String getSystemInfoStr() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return "";
        }
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] bytes = JSON.toJSONString(getSystemInfo()).getBytes();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Returns null when not initialized, unlike getSystemInfoStr, which returns an empty string.
     */
    @JavascriptInterface
    public static HashMap<String, Object> getSystemInfo() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return null;
        }
        // Static device values are collected once; the toggles below are refreshed on every call
        if (mSystemInfo.isEmpty()) {
            mSystemInfo.put("brand", Build.BRAND);
            mSystemInfo.put("model", Build.MODEL);

            Resources resources = ZSManager.getInstance().getActivity().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            mSystemInfo.put("screenWidth", dm.widthPixels);
            mSystemInfo.put("screenHeight", dm.heightPixels);
            // The window size is copied from the same DisplayMetrics as the screen size, so the
            // two pairs are always equal.
            mSystemInfo.put("windowWidth", dm.widthPixels);
            mSystemInfo.put("windowHeight", dm.heightPixels);
            // The status bar height is a platform resource looked up by name at runtime, in the
            // android package.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            mSystemInfo.put("statusBarHeight", resources.getDimensionPixelSize(resourceId));
            mSystemInfo.put("language", Locale.getDefault().getLanguage());
            mSystemInfo.put("version", ZSUtils.getVersionName(ZSManager.getInstance().getActivity()));
            mSystemInfo.put("system", Build.VERSION.RELEASE);
            mSystemInfo.put("platform", "android");
            // SDK_VERSION is the constant declared at the end of the class.
            mSystemInfo.put("SDKVersion", SDK_VERSION);
        }
        // getDefaultAdapter returns null on devices without Bluetooth, so a null adapter counts as
        // disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mSystemInfo.put("bluetoothEnabled", (adapter != null && adapter.isEnabled()));
        LocationManager locationManager = (LocationManager) ZSManager.getInstance().getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as enabled when either the GPS or the network provider is on.
        mSystemInfo.put("locationEnabled", (gps || network));
        ConnectivityManager connectivityManager = (ConnectivityManager) ZSManager.getInstance().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // True only when a Wi-Fi connection is active, not merely when the radio is on. A null
        // NetworkInfo counts as false.
        mSystemInfo.put("wifiEnabled", networkInfo != null && networkInfo.isConnected());
        return mSystemInfo;
    }

    /**
     * Returns an empty string whether or not the SDK is initialized.
     */
    @JavascriptInterface
    public static String getLaunchOptionsSync() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return "";
        }
        return "";
    }

    /**
     * Finishes only the current activity. exit, by contrast, ends the whole process.
     */
    @JavascriptInterface
    public static void exitMiniProgram() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSManager.getInstance().getActivity().finish();
    }

    /**
     * There is no return after the log, so the process exits even when the SDK is not initialized.
     */
    public static void exit() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
        }
        System.exit(0);
    }

    /**
     * As in exit, the flag is set even when the init check fails.
     */
    @JavascriptInterface
    public static void setEnableDebug(boolean enableDebug) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
        }
        ZSConfig.setDebugEnable(enableDebug);
    }

    /**
     * Returns the id that ZSAdProxy assigns, or 0 when not initialized. Callers pass that id to
     * showBannerAd, hideBannerAd, destroyBannerAd and the setters. The arguments are reordered for
     * ZSAdProxy: left, top and width come next, then a fixed 0, then adIntervals.
     */
    @JavascriptInterface
    public static int createBannerAd(String adUnitId, int adIntervals, int style, int left, int top, int width) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return 0;
        }
        return ZSAdProxy.createBannerAd(adUnitId, left, top, width, 0, adIntervals);
    }

    @JavascriptInterface
    public static void showBannerAd(int bannerId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.showBannerAd(bannerId);
    }

    @JavascriptInterface
    public static void hideBannerAd(int bannerId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.hideBannerAd(bannerId);
    }

    @JavascriptInterface
    public static void destroyBannerAd(int bannerId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.destroyBannerAd(bannerId);
    }

    /**
     * This setter and setBannerAdLeft forward without an init check.
     */
    @JavascriptInterface
    public static void setBannerAdTop(int bannerId, int top) {
        ZSAdProxy.setBannerAdTop(bannerId, top);
    }

    @JavascriptInterface
    public static void setBannerAdLeft(int bannerId, int left) {
        ZSAdProxy.setBannerAdLeft(bannerId, left);
    }

    /**
     * Returns the interstitial id for the load, show and destroy calls, or 0 when not initialized.
     */
    @JavascriptInterface
    public static int createInterstitialAd(String adUnitId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return 0;
        }
        return ZSAdProxy.createInterstitialAd(adUnitId);
    }

    @JavascriptInterface
    public static void loadInterstitialAd(int interId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.loadInterstitialAd(interId);
    }

    @JavascriptInterface
    public static void showInterstitialAd(int interId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.showInterstitialAd(interId);
    }

    @JavascriptInterface
    public static void destroyInterstitialAd(int interId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.destroyInterstitialAd(interId);
    }

    /**
     * The rewarded-video calls carry no id, unlike the banner, interstitial and native ones.
     */
    @JavascriptInterface
    public static void createRewardedVideoAd(String adUnitId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.createRewardedVideoAd(adUnitId);
    }

    @JavascriptInterface
    public static void loadRewardedVideoAd() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.loadRewardedVideoAd();
    }

    @JavascriptInterface
    public static void showRewardedVideoAd() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.showRewardedVideoAd();
    }

    @JavascriptInterface
    public static void destroyRewardedAd() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.destroyRewardedAd();
    }

    /**
     * The arguments reach ZSAdProxy in a different order: width, a fixed 0, top and then left. The
     * returned id, or 0 when not initialized, is used by the other native-ad calls.
     */
    @JavascriptInterface
    public static int createNativeAd(String adUnitId, int adIntervals, int left, int top, int width) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return 0;
        }
        return ZSAdProxy.createNativeAd(adUnitId, width, 0, top, left);
    }

    @JavascriptInterface
    public static void showNativeAd(int nativeId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.showNativeAd(nativeId);
    }

    @JavascriptInterface
    public static void hideNativeAd(int nativeId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.hideNativeAd(nativeId);
    }

    @JavascriptInterface
    public static void destroyNativeAd(int nativeId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSAdProxy.destroyNativeAd(nativeId);
    }

    /**
     * This setter and setNativeAdLeft forward without an init check.
     */
    @JavascriptInterface
    public static void setNativeAdTop(int nativeId, int top) {
        ZSAdProxy.setNativeAdTop(nativeId, top);
    }

    @JavascriptInterface
    public static void setNativeAdLeft(int nativeId, int left) {
        ZSAdProxy.setNativeAdLeft(nativeId, left);
    }

    /**
     * duration goes straight to Toast.makeText, which expects Toast.LENGTH_SHORT (0) or
     * Toast.LENGTH_LONG (1).
     */
    @JavascriptInterface
    public static void showToast(String content, int duration) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        Toast.makeText(ZSManager.getInstance().getActivity(), content, duration).show();
    }

    /**
     * Both buttons only dismiss the dialog, and no choice is reported back to JavaScript.
     * cancelColor and confirmColor are applied as ARGB text colors.
     */
    @JavascriptInterface
    public static void showModal(String title, String content, boolean showCancel, String cancelText,
                                 int cancelColor, String confirmText, int confirmColor) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(ZSManager.getInstance().getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Buttons only exist once the dialog has been shown
        dialog.show();
        // Hiding the cancel button after it is created keeps the dialog layout the same whether or
        // not showCancel is set.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
        if (!showCancel) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(confirmColor);
    }

    /**
     * The dialog is created on the UI thread. Any dialog already showing is dismissed first, so at
     * most one loading dialog is referenced at a time.
     */
    @JavascriptInterface
    public static void showLoading(final String title, final boolean mask) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        final Activity activity = ZSManager.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                mLoadingDialog = new ProgressDialog(activity);
                mLoadingDialog.setMessage(title);
                // With a mask, a touch outside the dialog does not close it
                mLoadingDialog.setCanceledOnTouchOutside(!mask);
                mLoadingDialog.show();
            }
        });
    }

    /**
     * The null check makes repeated calls harmless. Clearing the field lets the next showLoading
     * start without a dismiss.
     */
    @JavascriptInterface
    public static void hideLoading() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        });
    }

    /**
     * An empty or null imgUrl shares title as text. Otherwise the image at imgUrl is shared and
     * title is not passed. The current time as text is sent as the third argument either way, and
     * scene is passed through unchanged.
     */
    @JavascriptInterface
    public static void shareAppMessage(String title, String imgUrl, int scene) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            WeiXin.shareText(ZSManager.getInstance().getActivity(), title, new Date().toString(), scene);
        } else {
            WeiXin.shareImage(ZSManager.getInstance().getActivity(), imgUrl, new Date().toString(), scene);
        }
    }

    /**
     * Queues the file in the system DownloadManager under the public Downloads folder with the
     * given name. The method returns right away, and the download id is not reported back.
     */
    @JavascriptInterface
    public static void downloadFile(String url, String fileName) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) ZSManager.getInstance().getApp().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * There is no sign-in flow. The id from ZSUtils.getUUID is handed to the eval onLogin
     * callback.
     */
    @JavascriptInterface
    public static void login() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSManager.getInstance().getEval().onLogin(ZSUtils.getUUID(ZSManager.getInstance().getActivity()));
    }

    /**
     * Only scene reaches WeiXin.sendAuth.
     */
    @JavascriptInterface
    public static void authorize(int scope, String scene) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        WeiXin.sendAuth(ZSManager.getInstance().getActivity(), scene);
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky broadcast
     * without keeping a registration. The result is an integer percentage: level 45 with scale 50
     * gives 45 * 100 / 50 = 90. If the intent is null, it returns 0.
     */
    @JavascriptInterface
    public static int getBatteryInfo() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return 0;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryInfoIntent = ZSManager.getInstance().getApp().registerReceiver(null, intentFilter);
        if (batteryInfoIntent != null) {
            // If the extras are missing, the defaults give 0 * 100 / 100 = 0.
            int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            return level * 100 / scale;
        }
        return 0;
    }

    @JavascriptInterface
    public static void setClipboardData(String content) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ClipboardManager cmb = (ClipboardManager) ZSManager.getInstance().getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The clip is stored as plain text with the label "test".
        cmb.setPrimaryClip(ClipData.newPlainText("test", content));
    }

    /**
     * The text is not returned. It is read and delivered to the eval onClipBoardData callback, and
     * both steps run on the UI thread.
     */
    @JavascriptInterface
    public static void getClipboardData() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String clipBoardStr = ZSUtils.getClipboardData(ZSManager.getInstance().getActivity());
                ZSManager.getInstance().getEval().onClipBoardData(clipBoardStr);
            }
        });
    }

    @JavascriptInterface
    public static void vibrate(int duration) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        Vibrator vibrator = (Vibrator) ZSManager.getInstance().getActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // duration is in milliseconds, widened from int to long for Vibrator.vibrate.
        vibrator.vibrate(duration);
    }

    /**
     * Initializes the portal agent with the application on every call, then loads. Success reports
     * code 0 with the payload, and failure reports -1 with the message.
     */
    @JavascriptInterface
    public static void getGamePortalData() {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSPortalAgent.initSdk(ZSManager.getInstance().getApp());
        ZSPortalAgent.load(new ZSPortalAgent.ZSLoadListener() {
            @Override
            public void onSuccess(String str) {
                ZSManager.getInstance().getEval().onGamePortalData(0, str);
            }

            @Override
            public void onFail(String str) {
                ZSManager.getInstance().getEval().onGamePortalData(-1, str);
            }
        });
    }

    /**
     * Sets the portal user id, then reports navigation progress per gameId through
     * onGamePortalListener: -1 on failure, 1 when a download starts, 0 when it finishes and 2 when
     * navigation succeeds.
     */
    @JavascriptInterface
    public static void clickGamePortal(String userId, int gameId) {
        if (!ZSManager.getInstance().isInit()) {
            Logger.e("请先初始化SDK");
            return;
        }
        ZSPortalAgent.setUserId(userId);
        ZSPortalAgent.navigateToGame(ZSManager.getInstance().getActivity(), gameId,
                new ZSPortalAgent.ZSNavigateListener() {
                    @Override
                    public void onFail(int gameId, String errorMsg) {
                        ZSManager.getInstance().getEval().onGamePortalListener(gameId, -1);
                    }

                    @Override
                    public void onNavigateSuccess(int gameId) {
                        ZSManager.getInstance().getEval().onGamePortalListener(gameId, 2);
                    }

                    @Override
                    public void onDownloadStart(int gameId) {
                        ZSManager.getInstance().getEval().onGamePortalListener(gameId, 1);
                    }

                    @Override
                    public void onDownloadSuccess(int gameId) {
                        ZSManager.getInstance().getEval().onGamePortalListener(gameId, 0);
                    }
                });
    }

    /**
     * Always returns false, regardless of ZSConfig's debug flag.
     */
    @JavascriptInterface
    public static boolean isAppDebug() {
        return false;
    }

    /**
     * Reported to JavaScript as the SDKVersion entry in the system info.
     */
    private static final int SDK_VERSION = 1;
}
