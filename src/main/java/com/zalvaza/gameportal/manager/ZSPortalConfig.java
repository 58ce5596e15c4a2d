/*
 * Process-wide settings read by ZSManager: expireTime, in ms with a 10-minute default, is how long
 * load reuses the cached list, and maxDownNum, default 3, caps concurrent navigateToGame tasks.
 */
package com.zalvaza.gameportal.manager;

public class ZSPortalConfig {
	/**
	 * 刷新时间间隔
	 */
	private static long expireTime = 10 * 60 * 1000;

	/**
	 * 同时下载数量
	 */
	private static int maxDownNum = 3;

	public static long getExpireTime() {
		return expireTime;
	}

	public static void setExpireTime(long expireTime) {
		ZSPortalConfig.expireTime = expireTime;
	}

	public static int getMaxDownNum() {
		return maxDownNum;
	}

	public static void setMaxDownNum(int maxDownNum) {
		ZSPortalConfig.maxDownNum = maxDownNum;
	}

}
