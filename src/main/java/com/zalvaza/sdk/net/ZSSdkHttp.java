/*
 * Loads the SDK configuration into ZSParam before the rest of the SDK starts. reqParams posts the
 * app id and channel to the configured endpoint. On success it caches the response's data object
 * in shared preferences under zs_app_info and parses it; on failure, or with missing arguments, it
 * falls back to initLocal, which parses that cache or, if none exists, reads app resources.
 * parseObject maps the nested JSON into ZSParam field by field, and the listener's init call
 * signals that ZSParam is ready. setUrl and setSecret must be called before reqParams to take
 * effect.
 */
package com.zalvaza.sdk.net;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalvaza.lib.net.ZSHttpUtils;
import com.zalvaza.lib.util.ZSSharedPreferences;
import com.zalvaza.sdk.R;
import com.zalvaza.sdk.model.ZSParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZSSdkHttp {

    /**
     * Base of the request URL; the endpoint path is appended directly, so a replacement passed to
     * setUrl needs its trailing slash.
     */
    private static String mUrl = "https://config.example/api/";

    /**
     * Handed to zsPost with each request; stays empty unless setSecret runs first.
     */
    private static String secret = "";

    public static void setSecret(String secret) {

        ZSSdkHttp.secret = secret;
    }

    public static void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Called once for each reqParams outcome shown here, after ZSParam has been updated from the
     * server, the cache or resources, or left as it was when parsing failed.
     */
    public interface ReqParamsListener {
        void init();
    }


    /**
     * Compared with app_config entries in parseObject. It is set only on the network path, so
     * cache parsing reached through empty arguments still compares against the default "0" unless
     * an earlier call set it.
     */
    private static String versionName = "0";


    public static void reqParams(final Application app, String appId, String channel, final ReqParamsListener listener) {

        // Missing app id or channel skips the network and the version lookup and completes at once
        // from local data.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
            initLocal(app);
            listener.init();
            return;
        }

        try {
            // A lookup failure keeps the previous versionName, which then decides the app_config
            // match.
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject requestData = new JSONObject();
        try {
            requestData.put("app_id", appId);
            requestData.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request goes to mUrl plus ad_config/index, with secret handed to zsPost.
        ZSHttpUtils.zsPost(app, mUrl + "ad_config/index", requestData, secret, new ZSHttpUtils.JSONRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {

                // A success without a data key changes nothing, leaves the cache as it was, and
                // still calls init.
                if (response.has("data")) {
                    try {
                        String data = response.getString("data");
                        // The raw data string is stored before parsing so initLocal can replay it
                        // on a later failed or offline start; it is saved even if parseObject then
                        // drops some fields.
                        ZSSharedPreferences.getInstance(app).saveParam("zs_app_info", data);
                        parseObject(response.getJSONObject("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                listener.init();
            }

            @Override
            public void onFail(String msg) {
                // Network failure replays the last cached response, parsed against the version
                // read above.
                initLocal(app);
                listener.init();
            }
        });

    }

    /**
     * The cache takes priority over resources; once any server response has been saved, resource
     * values are no longer used here.
     */
    private static void initLocal(Application app) {

        if (ZSSharedPreferences.getInstance(app).containKey("zs_app_info")) {

            String localInfo = (String) ZSSharedPreferences.getInstance(app).getParam("zs_app_info", "");
            try {
                // A corrupt cache string throws here and is caught, leaving ZSParam untouched
                // rather than falling back to resources.
                JSONObject localjsonObject = new JSONObject(localInfo);
                parseObject(localjsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // This path sets the same fields as parseObject except wx_app_id, which keeps whatever
            // value it already had.
            ZSParam.tx_ad_app_id = app.getResources().getString(R.string.tx_ad_app_id);
            ZSParam.tt_ad_app_id = app.getResources().getString(R.string.tt_ad_app_id);
            ZSParam.ocean_engine_id = app.getResources().getString(R.string.ocean_engine_id);
            ZSParam.turbo_app_id = app.getResources().getString(R.string.turbo_app_id);
            ZSParam.turbo_app_name = app.getResources().getString(R.string.turbo_app_name);
            ZSParam.gdt_action_secret_id = app.getResources().getString(R.string.gdt_action_secret_id);
            ZSParam.gdt_action_secret_key = app.getResources().getString(R.string.gdt_action_secret_key);
            ZSParam.tracking_app_key = app.getResources().getString(R.string.tracking_app_key);
            ZSParam.bugly_app_id = app.getResources().getString(R.string.bugly_app_id);
            ZSParam.tx_banner_ad_id = app.getResources().getString(R.string.tx_banner_ad_id);
            ZSParam.tx_interstitial_ad_id = app.getResources().getString(R.string.tx_interstitial_ad_id);
            ZSParam.tx_rewarded_video_ad_id = app.getResources().getString(R.string.tx_rewarded_video_ad_id);
            ZSParam.tt_banner_ad_id = app.getResources().getString(R.string.tt_banner_ad_id);
            ZSParam.tt_interstitial_ad_id = app.getResources().getString(R.string.tt_interstitial_ad_id);
            ZSParam.tt_rewarded_video_ad_id = app.getResources().getString(R.string.tt_rewarded_video_ad_id);
            ZSParam.tt_native_ad_id = app.getResources().getString(R.string.tt_native_ad_id);
            ZSParam.report_channel = app.getResources().getInteger(R.integer.report_channel);
            ZSParam.report_config = app.getResources().getInteger(R.integer.report_config);
            ZSParam.portal_channel = app.getResources().getString(R.string.portal_channel);
            // Each list is cleared before refilling so repeated calls do not append duplicates.
            ZSParam.banner_ad_config.clear();
            for (int i : app.getResources().getIntArray(R.array.banner_ad_config)) {
                ZSParam.banner_ad_config.add(i);
            }
            ZSParam.interstitial_ad_config.clear();
            for (int i : app.getResources().getIntArray(R.array.interstitial_ad_config)) {
                ZSParam.interstitial_ad_config.add(i);
            }
            ZSParam.rewarded_video_ad_config.clear();
            for (int i : app.getResources().getIntArray(R.array.rewarded_video_ad_config)) {
                ZSParam.rewarded_video_ad_config.add(i);
            }

            ZSParam.native_ad_config.clear();
            for (int i : app.getResources().getIntArray(R.array.native_ad_config)) {
                ZSParam.native_ad_config.add(i);
            }
        }

    }


    /**
     * Only keys present in the JSON overwrite ZSParam, so absent keys keep earlier values. The
     * whole body shares one catch that swallows any exception, so a wrongly typed value stops
     * parsing at that point while assignments already made remain.
     */
    private static void parseObject(JSONObject jsonObject) {
        try {
            if (jsonObject.has("app_info")) {
                JSONObject appInfo = jsonObject.getJSONObject("app_info");

                if (appInfo.has("param")) {
                    JSONObject param = appInfo.getJSONObject("param");
                    if (param.has("tx_ad_app_id")) {
                        ZSParam.tx_ad_app_id = param.getString("tx_ad_app_id");
                    }

                    if (param.has("tt_ad_app_id")) {
                        ZSParam.tt_ad_app_id = param.getString("tt_ad_app_id");
                    }

                    if (param.has("wx_app_id")) {
                        ZSParam.wx_app_id = param.getString("wx_app_id");
                    }

                    if (param.has("ocean_engine_id")) {
                        ZSParam.ocean_engine_id = param.getString("ocean_engine_id");
                    }

                    if (param.has("turbo_app_id")) {
                        ZSParam.turbo_app_id = param.getString("turbo_app_id");
                    }

                    if (param.has("turbo_app_name")) {
                        ZSParam.turbo_app_name = param.getString("turbo_app_name");
                    }

                    if (param.has("gdt_action_secret_id")) {
                        ZSParam.gdt_action_secret_id = param.getString("gdt_action_secret_id");
                    }

                    if (param.has("gdt_action_secret_key")) {
                        ZSParam.gdt_action_secret_key = param.getString("gdt_action_secret_key");
                    }

                    if (param.has("tracking_app_key")) {
                        ZSParam.tracking_app_key = param.getString("tracking_app_key");
                    }

                    if (param.has("bugly_app_id")) {
                        ZSParam.bugly_app_id = param.getString("bugly_app_id");
                    }
                }
            }
            // Ad unit ids sit in a separate top-level app_detail object, not under app_info.param.
            if (jsonObject.has("app_detail")) {
                JSONObject appDetail = jsonObject.getJSONObject("app_detail");

                if (appDetail.has("tx_banner_ad_id")) {
                    ZSParam.tx_banner_ad_id = appDetail.getString("tx_banner_ad_id");
                }

                if (appDetail.has("tx_interstitial_ad_id")) {
                    ZSParam.tx_interstitial_ad_id = appDetail.getString("tx_interstitial_ad_id");
                }

                if (appDetail.has("tx_rewarded_video_ad_id")) {
                    ZSParam.tx_rewarded_video_ad_id = appDetail.getString("tx_rewarded_video_ad_id");
                }

                if (appDetail.has("tt_banner_ad_id")) {
                    ZSParam.tt_banner_ad_id = appDetail.getString("tt_banner_ad_id");
                }

                if (appDetail.has("tt_interstitial_ad_id")) {
                    ZSParam.tt_interstitial_ad_id = appDetail.getString("tt_interstitial_ad_id");
                }

                if (appDetail.has("tt_rewarded_video_ad_id")) {
                    ZSParam.tt_rewarded_video_ad_id = appDetail.getString("tt_rewarded_video_ad_id");
                }

                if (appDetail.has("tt_native_ad_id")) {
                    ZSParam.tt_native_ad_id = appDetail.getString("tt_native_ad_id");
                }

            }

            if (jsonObject.has("app_config")) {
                // With versionName "1.2", entries [{version:["0"]},{version:["1.2"]}] pick the
                // second, since an exact match overwrites an earlier "0" match. In
                // [{version:["1.2"]},{version:["0"]}] the first stays, because the "0" check is
                // skipped once data is set. If several entries list the exact version, the last
                // wins; among "0" entries, the first wins.
                JSONArray appConfig = jsonObject.getJSONArray("app_config");

                // Prefer the entry listing the current version; fall back to the one listing "0"
                JSONObject data = null;
                for (int i = 0; i < appConfig.length(); i++) {
                    JSONObject entry = appConfig.getJSONObject(i);

                    // An entry without a version array throws, which ends the whole parse and
                    // skips the rest of app_config and all of ad_config.
                    JSONArray versions = entry.getJSONArray("version");

                    for (int j = 0; j < versions.length(); j++) {
                        if (versions.getString(j).equals(versionName)) {
                            data = entry;
                        }

                        if (data != null) {
                            continue;
                        }

                        if (versions.getString(j).equals("0")) {
                            data = entry;
                        }
                    }
                }

                // No matching entry leaves the report and portal values unchanged.
                if (data != null) {
                    if (data.has("report_channel")) {
                        ZSParam.report_channel = data.getInt("report_channel");
                    }
                    if (data.has("report_config")) {
                        ZSParam.report_config = data.getInt("report_config");
                    }
                    if (data.has("portal_channel")) {
                        ZSParam.portal_channel = data.getString("portal_channel");
                    }
                }

            }

            // A list key present in the JSON replaces the whole list, even with an empty array,
            // while a missing key keeps the previous list.
            if (jsonObject.has("ad_config")) {
                JSONObject adConfig = jsonObject.getJSONObject("ad_config");
                if (adConfig.has("banner_ad_config")) {
                    JSONArray bannerAdConfig = adConfig.getJSONArray("banner_ad_config");
                    ZSParam.banner_ad_config.clear();
                    for (int i = 0; i < bannerAdConfig.length(); i++) {
                        ZSParam.banner_ad_config.add(bannerAdConfig.getInt(i));
                    }
                }

                if (adConfig.has("interstitial_ad_config")) {
                    JSONArray insAdConfig = adConfig.getJSONArray("interstitial_ad_config");
                    ZSParam.interstitial_ad_config.clear();
                    for (int i = 0; i < insAdConfig.length(); i++) {
                        ZSParam.interstitial_ad_config.add(insAdConfig.getInt(i));
                    }
                }


                if (adConfig.has("rewarded_video_ad_config")) {
                    JSONArray rvAdConfig = adConfig.getJSONArray("rewarded_video_ad_config");
                    ZSParam.rewarded_video_ad_config.clear();
                    for (int i = 0; i < rvAdConfig.length(); i++) {
                        ZSParam.rewarded_video_ad_config.add(rvAdConfig.getInt(i));
                    }
                }


                if (adConfig.has("native_ad_config")) {
                    JSONArray nativeAdConfig = adConfig.getJSONArray("native_ad_config");
                    ZSParam.native_ad_config.clear();
                    for (int i = 0; i < nativeAdConfig.length(); i++) {
                        ZSParam.native_ad_config.add(nativeAdConfig.getInt(i));
                    }
                }

            }
        } catch (Exception e) {
        }
    }
}
