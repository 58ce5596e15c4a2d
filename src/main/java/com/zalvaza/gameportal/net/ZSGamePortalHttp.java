/*
 * Builds JSON bodies for the three portal endpoints and posts them with ZSHttpUtils.zsPost, using
 * the static base URL and secret. Every body carries apk_id and channel. The click and load logs
 * add user_id and link_id, and the load log also adds the log_id returned by click_log.
 * reqPortalData and reqClickLog pass results to a listener, while loadLog uses the zsPost overload
 * without one, so its outcome is not reported.
 */
package com.zalvaza.gameportal.net;

import android.app.Application;

import com.zalvaza.lib.net.ZSHttpUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSGamePortalHttp {
	private static String mUrl = "https://apkadmin.example/api/";

	private static String secret = "";
	
	public static void setSecret(String secret)  {
		ZSGamePortalHttp.secret = secret;
	}

	/**
	 * Endpoint paths are appended directly, so url needs a trailing slash.
	 */
	public static void setUrl(String url) {
		mUrl = url;
	}

	public static void reqPortalData(Application application, String appId, String channel, ZSHttpUtils.JSONRequestListener listener) {
		JSONObject object = new JSONObject();
		try {
			object.put("apk_id", appId);
			object.put("channel", channel);
			// Unix seconds as a string, from integer division of milliseconds; for example,
			// 12345678 ms becomes "12345".
			object.put("timestamp", String.valueOf(new Date().getTime() / 1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ZSHttpUtils.zsPost(application, mUrl + "apk_ad/index", object, secret, listener);
	}

	public static void reqClickLog(Application application, String userId, String appId, int linkId, String channel, ZSHttpUtils.JSONRequestListener listener) {
		JSONObject object = new JSONObject();
		try {
			object.put("apk_id", appId);
			object.put("channel", channel);
			object.put("user_id", userId);
			// The link id is sent as a string, matching how loadLog sends it.
			object.put("link_id", String.valueOf(linkId));
			object.put("timestamp", String.valueOf(new Date().getTime() / 1000));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ZSHttpUtils.zsPost(application, mUrl + "apk_ad/click_log", object, secret, listener);
	}

	public static void loadLog(Application application, String appId, String channel, String userId, int linkId, String logId) {
		JSONObject object = new JSONObject();
		try {
			object.put("apk_id", appId);
			object.put("channel", channel);
			object.put("user_id", userId);
			object.put("link_id", String.valueOf(linkId));
			object.put("log_id", logId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ZSHttpUtils.zsPost(application, mUrl + "apk_ad/load_log", object, secret);
	}
}
