/*
 * Static entry points for the game portal, each forwarding to the shared ZSManager singleton so
 * that state set by one call is seen by the others. Expected order is initSdk, load, setUserId,
 * then navigateToGame, which only finds games returned by an earlier successful load.
 */
package com.zalvaza.gameportal;

import android.app.Application;
import android.content.Context;

import com.zalvaza.gameportal.manager.ZSManager;

public class ZSPortalAgent {

	/**
	 * 初始化
	 */
	public static void initSdk(Application application) {
		ZSManager.getInstance().init(application);
	}
	
	/**
	 * Receives the portal result: onSuccess gets the game array as a JSON string, possibly a
	 * cached copy, and onFail gets a message.
	 */
	public interface ZSLoadListener {
		void onSuccess(String datas);

		void onFail(String reason);
	}
	
	/**
	 * 拉取门户数据
	 * @param listener 回调
	 */
	public static void load(ZSLoadListener listener) {
		ZSManager.getInstance().load(listener);
	}
	
	/**
	 * 设置用户id
	 * @param userId 玩家id
	 */
	public static void setUserId(String userId) {
		ZSManager.getInstance().setUserId(userId);
	}
	
	/**
	 * Per-game callbacks, each tagged with the requested id; onNavigateSuccess fires when the
	 * download helper reports the app already exists.
	 */
	public interface ZSNavigateListener {
		void onNavigateSuccess(int id);

		void onDownloadStart(int id);
		
		void onDownloadSuccess(int id);

		void onFail(int id, String reason);
	}
	
	/**
	 * 跳转到对应游戏，下载apk
	 * @param context activity
	 * @param id 要跳转的游戏id
	 * @param listener 回调
	 */
	public static void navigateToGame(Context context, int id, ZSNavigateListener listener) {
		ZSManager.getInstance().navigateToGame(context, id, listener);
	}

}
