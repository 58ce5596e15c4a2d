/*
 * Holds all portal state in one lazily created singleton. init reads ZS_APP_ID and ZS_APP_SECRET
 * from manifest meta-data and takes the channel from ZSParam. load fetches and caches the game
 * list, and navigateToGame uses that list to post a click log, download the APK and send a load
 * log. If init fails, mInit stays false and load refuses to run. downList holds ids with a
 * navigation in flight, which caps concurrency and blocks repeats.
 */
package com.zalvaza.gameportal.manager;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalvaza.gameportal.ZSPortalAgent;
import com.zalvaza.gameportal.model.ZSGameInfo;
import com.zalvaza.gameportal.net.ZSGamePortalHttp;
import com.zalvaza.lib.net.ZSHttpUtils;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.lib.util.ZSDownloadApk;
import com.zalvaza.sdk.model.ZSParam;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZSManager {
	private static ZSManager instance;
	private Application mApplication;
	private boolean mInit = false;
	/**
	 * userId 当前玩家id
	 */
	private String userId;
	private String appId;
	private String channel;
	private String secret;
	/**
	 * Last successfully parsed data array as a JSON string; load returns it directly while it is
	 * still inside the expiry window.
	 */
	private String gameString;
	/**
	 * Time in ms of the last request, set before the response arrives; the cache is used only when
	 * gameString is also non-empty.
	 */
	private long lastReq = 0;
	/**
	 * Games from the latest response; navigateToGame looks ids up here.
	 */
	private ArrayList<ZSGameInfo> games = new ArrayList<ZSGameInfo>();
	
	/**
	 * Ids with a click log or download in progress; each failure, success and exist callback below
	 * removes its id again.
	 */
	private ArrayList<Integer> downList = new ArrayList<Integer>();

	public static ZSManager getInstance() {
		if (instance == null)
			instance = new ZSManager();
		return instance;
	}

	public void init(Application application) {
		mApplication = application;
		// Any exception, such as missing meta-data, is swallowed and leaves appId null, which the
		// check below rejects.
		try {
			ApplicationInfo applicationInfo = application.getPackageManager()
					.getApplicationInfo(application.getPackageName(),
							PackageManager.GET_META_DATA);
			appId = applicationInfo.metaData.getString("ZS_APP_ID");
			secret = applicationInfo.metaData.getString("ZS_APP_SECRET");
			channel = ZSParam.portal_channel;
		} catch (Exception ex) {
			
		}
		
		if (TextUtils.isEmpty(appId)) {
			Logger.e("appId不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(channel)) {
			Logger.e("channel不能为空");
			return;
		}

		// An empty secret is only logged; init still completes.
		if (TextUtils.isEmpty(secret)) {
			Logger.e("secret不能为空");
		}
		// The HTTP layer keeps the secret statically and passes it to every later zsPost.
		ZSGamePortalHttp.setSecret(secret);
		
		mInit = true;
	}
	
	public void load(ZSPortalAgent.ZSLoadListener listener) {
		if (!mInit) {
			Logger.e("请先初始化");
			listener.onFail("请先初始化");
			return;
		}
		
		long curTime = new Date().getTime();
		// Example: with the default 10-minute expiry, a second call 4 minutes after the first
		// returns the cached string without a request; after 11 minutes it fetches again.
		if (curTime - lastReq < ZSPortalConfig.getExpireTime() && !TextUtils.isEmpty(gameString)) {
			Logger.d("请求太快，返回上次结果");
			listener.onSuccess(gameString);
			return;
		}
		lastReq = curTime;
		
		ZSGamePortalHttp.reqPortalData(mApplication, appId, channel, new ZSHttpUtils.JSONRequestListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// Cleared before checking the response, so a response without data leaves the list
				// empty and navigateToGame then fails for every id.
				games.clear();
				if (!result.has("data")) {
					gameString = null;
					listener.onFail("服务器没有数据");
					return;
				}
				
				try {
					games.clear();
					JSONArray array = result.getJSONArray("data");
					
					// A missing field is skipped and keeps the ZSGameInfo default; a non-object
					// element or a wrong type throws and aborts with games partly filled and
					// gameString unchanged.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						ZSGameInfo gameInfo = new ZSGameInfo();
						if (jsonObject.has("id")) {
							gameInfo.setId(jsonObject.getInt("id"));
						}
						
						if (jsonObject.has("link_name")) {
							gameInfo.setName(jsonObject.getString("link_name"));
						}
						
						if (jsonObject.has("link_des")) {
							gameInfo.setDes(jsonObject.getString("link_des"));
						}
						
						if (jsonObject.has("link_img")) {
							gameInfo.setIcon(jsonObject.getString("link_img"));
						}
						
						if (jsonObject.has("downUrl")) {
							gameInfo.setDownUrl(jsonObject.getString("downUrl"));
						}
						
						if (jsonObject.has("packageName")) {
							gameInfo.setPackageName(jsonObject.getString("packageName"));
						}
						
						if (jsonObject.has("orientation")) {
							gameInfo.setOrientation(jsonObject.getInt("orientation"));
						}
						games.add(gameInfo);
					}
					
					// The raw array, not the parsed objects, is what callers receive and what the
					// cache holds.
					gameString = array.toString();
					listener.onSuccess(gameString);
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail("解析失败:" + e.getMessage());
				}
			}
			
			@Override
			public void onFail(String message) {
				Logger.e(message);
				listener.onFail(message);
			}
		});
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void navigateToGame(final Context context, final int id, final ZSPortalAgent.ZSNavigateListener listener) {
		if (TextUtils.isEmpty(userId)) {
			Logger.e("请先设置userId");
			listener.onFail(id, "请先设置userId");
			return;
		}
		
		// Rejects a repeat request for a game that is still being handled.
		if (downList.contains(id)) {
			Logger.e("任务正在进行中");
			listener.onFail(id, "任务正在进行中");
			return;
		}
		
		// Example: with maxDownNum 3 and three ids in downList, a fourth distinct id is refused.
		if (downList.size() >= ZSPortalConfig.getMaxDownNum()) {
			Logger.e("超过最大任务数");
			listener.onFail(id, "超过最大任务数");
			return;
		}
		
		// 取最后一个匹配 id 的游戏
		ZSGameInfo gameInfo = null;
		for (ZSGameInfo temp : games) {
			if (temp.getId() == id) {
				gameInfo = temp;
			}
		}
		
		if (gameInfo == null) {
			Logger.e("请确认id是否正确");
			listener.onFail(id, "请确认id是否正确");
			return;
		}
		
		final ZSGameInfo curGame = gameInfo;
		
		// Marked busy before the async request so that repeats are rejected at once; every failure
		// path below must call removeId, or the id stays blocked.
		downList.add(id);

		ZSGamePortalHttp.reqClickLog(mApplication, userId, appId, id, channel, new ZSHttpUtils.JSONRequestListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				if (!result.has("data")) {
					Logger.e("数据获取为空");
					listener.onFail(id, "数据获取为空");
					removeId(id);
					return;
				}
				
				JSONObject object = null;
				try {
					object = result.getJSONObject("data");
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail(id, "数据解析失败:" + e.getMessage());
					removeId(id);
					return;
				}
				
				if (object == null || !object.has("log_id")) {
					listener.onFail(id, "缺少log_id参数");
					removeId(id);
					return;
				}
				String logId = null;
				try {
					logId = object.getString("log_id");
				} catch (JSONException e) {
					e.printStackTrace();
					listener.onFail(id, "数据解析失败:" + e.getMessage());
					removeId(id);
					return;
				}
				
				// The log_id from the click response ties the later load log to this click.
				final String loadId = logId;
				
				ZSDownloadApk downloadApk = new ZSDownloadApk();
				downloadApk.downloadApk(context, curGame.getName(), curGame.getDownUrl(), curGame.getPackageName(), false, new ZSDownloadApk.ZSDownloadApkListener() {

					@Override
					public void onStart() {
						listener.onDownloadStart(id);
					}
					
					@Override
					public void onSuccess() {
						listener.onDownloadSuccess(id);
						// Reports the finished download with the click's log id before freeing the
						// slot.
						ZSGamePortalHttp.loadLog(mApplication, appId, channel, userId, id, loadId);
						removeId(id);
					}

					@Override
					public void onFailed(String reason) {
						listener.onFail(id, reason);
						removeId(id);
					}

					// Intermediate states leave the id in downList.
					@Override
					public void onPaused() {
					}
					
					@Override
					public void onPending() {
						
					}
					
					@Override
					public void onRunning() {
						
					}

					// Counted as a successful navigation without a download; no load log is sent.
					@Override
					public void onExist() {
						listener.onNavigateSuccess(id);
						removeId(id);
					}

				});
				
			}
			
			@Override
			public void onFail(String message) {
				Logger.e(message);
				listener.onFail(id, message);
				removeId(id);
			}
		});
	}
	
	/**
	 * Removes only the first match, by index. The comparison unboxes the Integer, so values
	 * outside the Integer cache still match.
	 */
	private void removeId(int id) {
		for (int i = 0; i < downList.size();i++) {
			if (downList.get(i) == id) {
				downList.remove(i);
				break;
			}
		}
	}
}
