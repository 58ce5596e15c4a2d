/*
 * Holds the SDK's runtime configuration as public static fields shared across the process.
 * ZSSdkHttp overwrites them from the server response, its cached copy or app resources, and
 * WeiXin.init reads wx_app_id. The defaults below apply until then.
 */
package com.zalvaza.sdk.model;

import java.util.ArrayList;

public class ZSParam {

    public static String tx_ad_app_id = "";
    public static String tt_ad_app_id = "";
    /**
     * Set only from server or cached data; the resource fallback leaves it unchanged.
     */
    public static String wx_app_id = "";
    public static String ocean_engine_id = "";
    public static String turbo_app_id = "";
    public static String turbo_app_name = "";
    public static String gdt_action_secret_id = "";
    public static String gdt_action_secret_key = "";
    public static String tracking_app_key = "";
    public static String bugly_app_id = "";
    public static String tx_banner_ad_id = "";
    public static String tx_interstitial_ad_id = "";
    public static String tx_rewarded_video_ad_id = "";
    public static String tt_banner_ad_id = "";
    public static String tt_interstitial_ad_id = "";
    public static String tt_rewarded_video_ad_id = "";
    public static String tt_native_ad_id = "";
    public static String portal_channel = "0";
    public static int report_channel = 1;
    public static int report_config = 0;


    /**
     * ZSSdkHttp clears and refills these lists in place rather than replacing them, so references
     * held elsewhere see the new values.
     */
    public static ArrayList<Integer> banner_ad_config = new ArrayList<>();
    public static ArrayList<Integer> interstitial_ad_config = new ArrayList<>();
    public static ArrayList<Integer> rewarded_video_ad_config = new ArrayList<>();
    public static ArrayList<Integer> native_ad_config = new ArrayList<>();
}
