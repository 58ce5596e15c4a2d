/*
 * Routes banner, interstitial, rewarded-video and native ad calls to two ad networks, TT and TX,
 * keeping one wrapper per network for each ad the caller creates; native ads use TT only. init
 * reads the app ids and starts the TT SDK, and onCreate must then set the activity before any ad
 * is created, since every wrapper and the TTAdNative instance take it. Create calls return an
 * increasing integer id that keys the per-network maps, and later show, hide, destroy and position
 * calls look that id up in those maps. Load results come back through loadInterstitialAdRes and
 * loadRewardedVideoAdRes, which count failures against MAX_ADS before reporting one outcome to the
 * eval object from ZSManager. Per-type config lists in ZSParam decide which network a show call
 * prefers.
 */
package com.zalvaza.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zalvaza.lib.ZSConfig;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.R;
import com.zalvaza.sdk.ad.tt.TTBannerAdSdk;
import com.zalvaza.sdk.ad.tt.TTInterstitialAdSdk;
import com.zalvaza.sdk.ad.tt.TTNativeAdSdk;
import com.zalvaza.sdk.ad.tt.TTRewardedVideoAdSdk;
import com.zalvaza.sdk.ad.tx.TXBannerAdSdk;
import com.zalvaza.sdk.ad.tx.TXInterstitialAdSdk;
import com.zalvaza.sdk.ad.tx.TXRewardedVideoAdSdk;
import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.model.ZSParam;

import java.util.HashMap;

public class ZSAdProxy {

	/**
	 * The activity given to onCreate. Every wrapper created afterwards and the TTAdNative instance
	 * are built with it, so it is null until onCreate runs.
	 */
	private static Activity mActivity;

	/**
	 * Both ids are read from ZSParam in init. An empty value stops that network's wrappers from
	 * being built, because each create method checks it first.
	 */
	private static String mTTAppId;// 穿山甲Id
	private static String mTXAppId;// 腾讯Id

	/**
	 * Holds the last banner id handed out. It is incremented before use, so the first id is 1, and
	 * onCreate clears the maps but not this counter, so ids keep rising.
	 */
	private static int mBannerIndex = 0;

	/**
	 * An id may appear in both maps, in one, or in neither when no unit ids are configured, and
	 * every banner call tolerates a missing entry.
	 */
	private static HashMap<Integer, TTBannerAdSdk> mTTBannerAdMap = new HashMap<Integer, TTBannerAdSdk>();
	private static HashMap<Integer, TXBannerAdSdk> mTXBannerAdMap = new HashMap<Integer, TXBannerAdSdk>();

	private static int mInterstitialIndex = 0;

	/**
	 * Holds the failure count for each interstitial id whose load is pending. An entry exists only
	 * from loadInterstitialAd until a result is reported, so results for ids not in it are
	 * ignored.
	 */
	private static HashMap<Integer, Integer> mInterstitialAdRes = new HashMap<Integer, Integer>();
	private static HashMap<Integer, TTInterstitialAdSdk> mTTInterstitialAdMap = new HashMap<Integer, TTInterstitialAdSdk>();
	private static HashMap<Integer, TXInterstitialAdSdk> mTXInterstitialAdMap = new HashMap<Integer, TXInterstitialAdSdk>();

	/**
	 * Holds the failure count for the current rewarded-video round, or -1 once a result has been
	 * reported. Its starting value 0 is treated by loadRewardedVideoAdRes as an open round.
	 */
	private static int mRewardedVideoAdRes = 0;
	/**
	 * There is one shared rewarded-video wrapper per network, with no id. onCreate does not reset
	 * them, so they keep the activity they were built with until destroyRewardedAd.
	 */
	private static TTRewardedVideoAdSdk mTTRewardedVideoAdSdk = null;
	private static TXRewardedVideoAdSdk mTXRewardedVideoAdSdk = null;

	private static int mNativeIndex = 0;
	/**
	 * Only the TT network has native wrappers, and onCreate does not clear this map.
	 */
	private static HashMap<Integer, TTNativeAdSdk> mTTNativeAdMap = new HashMap<Integer, TTNativeAdSdk>();

	/**
	 * This is the number of networks; a load is reported as failed once the count of failures,
	 * which starts at the number of networks that have no ad object, reaches it.
	 */
	private static int MAX_ADS = 2;

	/**
	 * Names the network a show call prefers. The get...AdType methods map config value 1 to TT and
	 * 2 to GDT, and GDT selects the TX wrappers.
	 */
	private enum ADType {
		TT,
		GDT
	}

	/**
	 * These are rotation positions into the per-type config lists in ZSParam. A show call advances
	 * its position only when it shows the preferred network, and the getter wraps the position to
	 * 0 once it reaches the list size.
	 */
	private static int bannerIdx = 0;
	private static int interstitialIdx = 0;
	private static int rewardedIdx = 0;
	private static int nativeIdx = 0;

	private static TTAdNative mTTAdNative = null;

	/**
	 * The instance is created once and kept for later calls. It is bound to whatever mActivity was
	 * set when it was first created, so it must not be fetched before onCreate, and onCreate drops
	 * it for the new activity.
	 */
	public static TTAdNative getTTAdNative() {
		if (mTTAdNative == null) {
			mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
		}
		return mTTAdNative;
	}

	/**
	 * Must run before any create call, since the create methods read the app ids set here. The TT
	 * SDK is started only for a non-empty TT id. For TX, an empty id is only logged, and the app
	 * id is passed into each TX wrapper instead.
	 */
	public static void init(Application application) {
		mTTAppId = ZSParam.tt_ad_app_id;
		mTXAppId = ZSParam.tx_ad_app_id;
		if (TextUtils.isEmpty(mTTAppId)) {
			Logger.e("穿山甲广告APPId为空");
		} else {
			TTAdSdk.init(application,
					new TTAdConfig.Builder().appId(mTTAppId) // 穿山甲广告AppId
							.useTextureView(false) // 使用TextureView控件播放视频，true为TextureView，false为SurfaceView
							.appName(application.getResources().getString(R.string.app_name)) // 应用名称
							.titleBarTheme(1) // 落地页主题
							.allowShowNotify(false) // 是否允许sdk展示通知栏提示
							.allowShowPageWhenScreenLock(false) // 是否在锁屏场景支持展示广告落地页
							.debug(ZSConfig.isDebugEnable()) // 是否是debug状态
							.directDownloadNetworkType(4, 1) // 网络条件下载
							.supportMultiProcess(false) // 是否允许多进程
							.needClearTaskReset()
							.build());
		}
		if (TextUtils.isEmpty(mTXAppId)) {
			Logger.e("腾讯广告APPId为空");
		}
	}

	/**
	 * Points all later work at the new activity. TTAdNative is dropped so it is rebuilt for this
	 * activity. Banner and interstitial wrappers and pending interstitial counts are cleared
	 * without calling destroy on them, while rewarded-video and native wrappers and the id
	 * counters are kept.
	 */
	public static void onCreate(Activity act) {

		mActivity = act;
		mTTAdNative = null;

		mTTBannerAdMap.clear();
		mTXBannerAdMap.clear();

		mInterstitialAdRes.clear();
		mTTInterstitialAdMap.clear();
		mTXInterstitialAdMap.clear();
	}

	/**
	 * 创建横幅
	 *
	 * @return 横幅Id
	 */
	public static int createBannerAd(String adID, int left, int top, int width, int height, int ad_refresh_time) {
		// The id advances even when neither network is configured. In that case the returned id
		// has no wrapper, and later calls with it find no entry.
		mBannerIndex++;

		String mTTBannerId = ZSParam.tt_banner_ad_id;
		String mTXBannerId = ZSParam.tx_banner_ad_id;

		if (!TextUtils.isEmpty(mTTAppId) && !TextUtils.isEmpty(mTTBannerId)) {
			TTBannerAdSdk mTTBannerAdSdk = new TTBannerAdSdk(mActivity, mBannerIndex, mTTBannerId, ad_refresh_time, left, top, width,
					height);
			mTTBannerAdMap.put(mBannerIndex, mTTBannerAdSdk);
		}

		if (!TextUtils.isEmpty(mTXAppId) && !TextUtils.isEmpty(mTXBannerId)) {
			TXBannerAdSdk mTXBannerAdSdk = new TXBannerAdSdk(mActivity, mBannerIndex, mTXAppId, mTXBannerId, ad_refresh_time, left, top, width, height);
			mTXBannerAdMap.put(mBannerIndex, mTXBannerAdSdk);
		}

		return mBannerIndex;
	}

	/**
	 * 显示横幅
	 *
	 * @param mBannerId 横幅Id
	 */
	public static void showBannerAd(final int mBannerId) {
		// Asks the TT SDK for any permissions it needs before showing. This runs even when no TT
		// wrapper exists for the id.
		TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

		TTBannerAdSdk mTTBannerAdSdk = mTTBannerAdMap.containsKey(mBannerId) ? mTTBannerAdMap.get(mBannerId) : null;
		TXBannerAdSdk mTXBannerAdSdk = mTXBannerAdMap.containsKey(mBannerId) ? mTXBannerAdMap.get(mBannerId) : null;

		// When the preferred network's ad is ready, it is shown, and only this path advances
		// bannerIdx. For example, with config [1, 2] and both ready, the first call shows TT and
		// moves to index 1, so the next call prefers TX.
		if (getBannerAdType() == ADType.TT && mTTBannerAdSdk != null && mTTBannerAdSdk.isAdValid()) {
			mTTBannerAdSdk.show();
			bannerIdx++;
			return;
		}

		if (getBannerAdType() == ADType.GDT && mTXBannerAdSdk != null && mTXBannerAdSdk.isAdValid()) {
			mTXBannerAdSdk.show();
			bannerIdx++;
			return;
		}

		// Otherwise the first ready network in TT, TX order is shown. Each network that is not
		// ready starts a load, so both may load in one call.
		if (mTTBannerAdSdk != null) {
			if (mTTBannerAdSdk.isAdValid()) {
				mTTBannerAdSdk.show();
				return;
			} else {
				mTTBannerAdSdk.load();
			}
		}

		if (mTXBannerAdSdk != null) {
			if (mTXBannerAdSdk.isAdValid()) {
				mTXBannerAdSdk.show();
				return;
			} else {
				mTXBannerAdSdk.load();
			}
		}

		// When nothing was ready, the preferred network's wrapper is told to show right after its
		// load was started.
		if (mTTBannerAdSdk != null && getBannerAdType() == ADType.TT) {
			mTTBannerAdSdk.show();
			return;
		}

		if (mTXBannerAdSdk != null && getBannerAdType() == ADType.GDT) {
			mTXBannerAdSdk.show();
			return;
		}
	}

	/**
	 * 隐藏横幅
	 *
	 * @param mBannerId 横幅Id
	 */
	public static void hideBannerAd(final int mBannerId) {

		// Both networks' banners for the id are hidden, since either may be the one on screen. The
		// wrappers stay in the maps for a later show.
		TTBannerAdSdk mTTBannerAdSdk = mTTBannerAdMap.containsKey(mBannerId) ? mTTBannerAdMap.get(mBannerId) : null;
		TXBannerAdSdk mTXBannerAdSdk = mTXBannerAdMap.containsKey(mBannerId) ? mTXBannerAdMap.get(mBannerId) : null;

		if (mTTBannerAdSdk != null) {
			mTTBannerAdSdk.hide();
		}
		if (mTXBannerAdSdk != null) {
			mTXBannerAdSdk.hide();
		}
	}

	/**
	 * 销毁横幅
	 *
	 * @param mBannerId 横幅Id
	 */
	public static void destroyBannerAd(final int mBannerId) {

		// Each wrapper is destroyed and its id removed from both maps, so later calls with this id
		// find nothing. The id is never handed out again because the counter only rises.
		TTBannerAdSdk mTTBannerAdSdk = mTTBannerAdMap.containsKey(mBannerId) ? mTTBannerAdMap.get(mBannerId) : null;
		TXBannerAdSdk mTXBannerAdSdk = mTXBannerAdMap.containsKey(mBannerId) ? mTXBannerAdMap.get(mBannerId) : null;

		if (mTTBannerAdSdk != null) {
			mTTBannerAdSdk.destroy();
		}
		mTTBannerAdMap.remove(mBannerId);

		if (mTXBannerAdSdk != null) {
			mTXBannerAdSdk.destroy();
		}
		mTXBannerAdMap.remove(mBannerId);
	}

	/**
	 * 设置横幅上边距
	 *
	 * @param mBannerId 横幅Id
	 * @param top       上边距
	 */
	public static void setBannerAdTop(final int mBannerId, final int top) {
		// Both wrappers are moved together, so whichever network shows next appears at the same
		// place. For an unknown id, get returns null for both and nothing happens.
		TTBannerAdSdk mTTBannerAdSdk = mTTBannerAdMap.get(mBannerId);
		TXBannerAdSdk mTXBannerAdSdk = mTXBannerAdMap.get(mBannerId);

		if (mTTBannerAdSdk != null) {
			mTTBannerAdSdk.setTop(top);
		}

		if (mTXBannerAdSdk != null) {
			mTXBannerAdSdk.setTop(top);
		}
	}

	/**
	 * 设置横幅左边距
	 *
	 * @param mBannerId 横幅Id
	 * @param left      左边距
	 */
	public static void setBannerAdLeft(final int mBannerId, final int left) {
		TTBannerAdSdk mTTBannerAdSdk = mTTBannerAdMap.get(mBannerId);
		TXBannerAdSdk mTXBannerAdSdk = mTXBannerAdMap.get(mBannerId);

		if (mTTBannerAdSdk != null) {
			mTTBannerAdSdk.setLeft(left);
		}

		if (mTXBannerAdSdk != null) {
			mTXBannerAdSdk.setLeft(left);
		}
	}

	/**
	 * 创建插页
	 *
	 * @return 插页Id
	 */
	public static int createInterstitialAd(final String adUnitId) {
		// As with banners, the id advances even if neither network has an interstitial unit id
		// configured.
		mInterstitialIndex++;

		String mTTInterstitialId = ZSParam.tt_interstitial_ad_id;
		String mTXInterstitialId = ZSParam.tx_interstitial_ad_id;

		if (!TextUtils.isEmpty(mTTAppId) && !TextUtils.isEmpty(mTTInterstitialId)) {
			TTInterstitialAdSdk mTTInterstitialAdSdk = new TTInterstitialAdSdk(mActivity, mInterstitialIndex, mTTInterstitialId);
			mTTInterstitialAdMap.put(mInterstitialIndex, mTTInterstitialAdSdk);
		}

		if (!TextUtils.isEmpty(mTXAppId) && !TextUtils.isEmpty(mTXInterstitialId)) {
			TXInterstitialAdSdk mTXInterstitialAdSdk = new TXInterstitialAdSdk(mActivity, mInterstitialIndex, mTXAppId, mTXInterstitialId);
			mTXInterstitialAdMap.put(mInterstitialIndex, mTXInterstitialAdSdk);
		}

		return mInterstitialIndex;
	}

	/**
	 * 加载插页
	 *
	 * @param mInterstitialId 插页Id
	 */
	public static void loadInterstitialAd(final int mInterstitialId) {
		// This arms the failure counter for this id, where a network without an object for it
		// counts as failed. It must happen before the loads below, because a load may report back
		// through loadInterstitialAdRes.
		mInterstitialAdRes.put(mInterstitialId, MAX_ADS - (mTTInterstitialAdMap.containsKey(mInterstitialId) ? 1 : 0)
				- (mTXInterstitialAdMap.containsKey(mInterstitialId) ? 1 : 0));

		TTInterstitialAdSdk mTTInterstitialAdSdk = mTTInterstitialAdMap.containsKey(mInterstitialId)
				? mTTInterstitialAdMap.get(mInterstitialId)
				: null;
		TXInterstitialAdSdk mTXInterstitialAdSdk = mTXInterstitialAdMap.containsKey(mInterstitialId)
				? mTXInterstitialAdMap.get(mInterstitialId)
				: null;

		// Both networks load at the same time, and each reports separately through
		// loadInterstitialAdRes.
		if (mTTInterstitialAdSdk != null) {
			mTTInterstitialAdSdk.load();
		}

		if (mTXInterstitialAdSdk != null) {
			mTXInterstitialAdSdk.load();
		}
	}

	/**
	 * 加载插页回调
	 *
	 * @param mInterstitialId 插页Id
	 * @param isLoad          是否加载成功
	 */
	public static void loadInterstitialAdRes(final int mInterstitialId, final boolean isLoad) {
		// Results for an id with no pending count, such as one arriving after success was already
		// reported, are dropped. This way the eval object hears at most one result per load.
		if (mInterstitialAdRes.containsKey(mInterstitialId)) {
			if (isLoad) {
				// The first success ends the round at once, so a later failure from the other
				// network finds no entry.
				mInterstitialAdRes.remove(mInterstitialId);
				ZSManager.getInstance().getEval().interstitialAdLoad(mInterstitialId, true);
			} else {
				int res = mInterstitialAdRes.get(mInterstitialId) + 1;
				mInterstitialAdRes.put(mInterstitialId, res);

				// A load fails only after MAX_ADS failures, one from each of the two networks or
				// counted at arming for a network this id lacks, so one network failing while the
				// other may still succeed reports nothing. For example, with both networks the first
				// false makes the count 1 and nothing is sent; the second makes it 2, and a single
				// failure is reported.
				if (res == MAX_ADS) {
					mInterstitialAdRes.remove(mInterstitialId);

					ZSManager.getInstance().getEval().interstitialAdLoad(mInterstitialId, false);
				}
			}
		}
	}

	/**
	 * 显示插页
	 *
	 * @param mInterstitialId 插页Id
	 */
	public static void showInterstitialAd(final int mInterstitialId) {
		TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

		TTInterstitialAdSdk mTTInterstitialAdSdk = mTTInterstitialAdMap.containsKey(mInterstitialId)
				? mTTInterstitialAdMap.get(mInterstitialId)
				: null;
		TXInterstitialAdSdk mTXInterstitialAdSdk = mTXInterstitialAdMap.containsKey(mInterstitialId)
				? mTXInterstitialAdMap.get(mInterstitialId)
				: null;

		// Uses the same preference and rotation as showBannerAd, with interstitialIdx.
		if (getInterstitialAdType() == ADType.TT && mTTInterstitialAdSdk != null && mTTInterstitialAdSdk.isAdValid()) {
			mTTInterstitialAdSdk.show();
			interstitialIdx++;
			return;
		}

		if (getInterstitialAdType() == ADType.GDT && mTXInterstitialAdSdk != null && mTXInterstitialAdSdk.isAdValid()) {
			mTXInterstitialAdSdk.show();
			interstitialIdx++;
			return;
		}

		if (mTTInterstitialAdSdk != null) {
			if (mTTInterstitialAdSdk.isAdValid()) {
				mTTInterstitialAdSdk.show();
				return;
			} else {
				mTTInterstitialAdSdk.load();
			}
		}

		if (mTXInterstitialAdSdk != null) {
			if (mTXInterstitialAdSdk.isAdValid()) {
				mTXInterstitialAdSdk.show();
				return;
			} else {
				mTXInterstitialAdSdk.load();
			}
		}
		// Reached when no wrapper had a ready ad, including when the id has no wrappers. Loads
		// have been started for the wrappers that exist, and the eval object is told this show
		// failed.
		ZSManager.getInstance().getEval().interstitialAdShow(mInterstitialId, false);
	}

	/**
	 * 销毁插页
	 *
	 * @param mInterstitialId 插页Id
	 */
	public static void destroyInterstitialAd(final int mInterstitialId) {
		TTInterstitialAdSdk mTTInterstitialAdSdk = mTTInterstitialAdMap.containsKey(mInterstitialId)
				? mTTInterstitialAdMap.get(mInterstitialId)
				: null;
		TXInterstitialAdSdk mTXInterstitialAdSdk = mTXInterstitialAdMap.containsKey(mInterstitialId)
				? mTXInterstitialAdMap.get(mInterstitialId)
				: null;

		if (mTTInterstitialAdSdk != null) {
			mTTInterstitialAdSdk.destroy();
		}
		mTTInterstitialAdMap.remove(mInterstitialId);

		if (mTXInterstitialAdSdk != null) {
			mTXInterstitialAdSdk.destroy();
		}
		mTXInterstitialAdMap.remove(mInterstitialId);
	}

	/** 视频 */
	/**
	 * 创建视频
	 *
	 */
	public static void createRewardedVideoAd(final String adUnitId) {
		String mTTRewardedVideoId = ZSParam.tt_rewarded_video_ad_id;
		String mTXRewardedVideoId = ZSParam.tx_rewarded_video_ad_id;

		// Each wrapper is built only once. Repeated create calls keep the existing one until
		// destroyRewardedAd sets it back to null.
		if (mTTRewardedVideoAdSdk == null && !TextUtils.isEmpty(mTTAppId) && !TextUtils.isEmpty(mTTRewardedVideoId)) {
			mTTRewardedVideoAdSdk = new TTRewardedVideoAdSdk(mActivity, mTTRewardedVideoId, "");
		}

		if (mTXRewardedVideoAdSdk == null && !TextUtils.isEmpty(mTXAppId) && !TextUtils.isEmpty(mTXRewardedVideoId)) {
			mTXRewardedVideoAdSdk = new TXRewardedVideoAdSdk(mActivity, mTXAppId, mTXRewardedVideoId);
		}
	}

	/**
	 * 加载视频
	 *
	 */
	public static void loadRewardedVideoAd() {
		// With no wrapper at all, failure is reported at once and no round is opened, so
		// mRewardedVideoAdRes keeps its previous value.
		if (mTTRewardedVideoAdSdk == null && mTXRewardedVideoAdSdk == null) {
			ZSManager.getInstance().getEval().rewardedVideoAdLoad(false);
			return;
		}

		// The count must be reset before any load starts, so that callbacks from this round are
		// counted from the number of networks that are missing.
		mRewardedVideoAdRes = MAX_ADS - (mTTRewardedVideoAdSdk != null ? 1 : 0) - (mTXRewardedVideoAdSdk != null ? 1 : 0);

		// A wrapper that already holds a ready ad reports success at once and returns, so the TX
		// load is not started. For example, with both wrappers and TT ready, the count is 0,
		// success is sent, and the count becomes -1.
		if (mTTRewardedVideoAdSdk != null) {
			if (mTTRewardedVideoAdSdk.isAdValid()) {
				loadRewardedVideoAdRes(true);
				return;
			} else {
				mTTRewardedVideoAdSdk.load();
			}
		}
		if (mTXRewardedVideoAdSdk != null) {
			if (mTXRewardedVideoAdSdk.isAdValid()) {
				loadRewardedVideoAdRes(true);
				return;
			} else {
				mTXRewardedVideoAdSdk.load();
			}
		}
	}

	/**
	 * 加载视频回调
	 *
	 * @param isLoad 是否加载成功
	 */
	public static void loadRewardedVideoAdRes(final boolean isLoad) {
		// A negative count means this round has already reported, so further callbacks are ignored
		// until loadRewardedVideoAd opens a new round.
		if (mRewardedVideoAdRes >= 0) {
			if (isLoad) {
				ZSManager.getInstance().getEval().rewardedVideoAdLoad(true);

				mRewardedVideoAdRes = -1;
			} else {
				mRewardedVideoAdRes++;

				// The count reaches MAX_ADS (2) when every network that exists has failed, since a
				// missing network was counted when the round started.
				if (mRewardedVideoAdRes == MAX_ADS) {
					ZSManager.getInstance().getEval().rewardedVideoAdLoad(false);

					mRewardedVideoAdRes = -1;
				}
			}
		}
	}

	/**
	 * 显示视频
	 *
	 */
	public static void showRewardedVideoAd() {
		TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

		// The same order as showInterstitialAd: a preferred ready network advances the rotation,
		// then any ready network is shown, otherwise both start loading.
		if (getRewardedVideoAdType() == ADType.TT && mTTRewardedVideoAdSdk != null && mTTRewardedVideoAdSdk.isAdValid()) {
			mTTRewardedVideoAdSdk.show();
			rewardedIdx++;
			return;
		}

		if (getRewardedVideoAdType() == ADType.GDT && mTXRewardedVideoAdSdk != null && mTXRewardedVideoAdSdk.isAdValid()) {
			mTXRewardedVideoAdSdk.show();
			rewardedIdx++;
			return;
		}

		if (mTTRewardedVideoAdSdk != null) {
			if (mTTRewardedVideoAdSdk.isAdValid()) {
				mTTRewardedVideoAdSdk.show();
				return;
			} else {
				mTTRewardedVideoAdSdk.load();
			}
		}

		if (mTXRewardedVideoAdSdk != null) {
			if (mTXRewardedVideoAdSdk.isAdValid()) {
				mTXRewardedVideoAdSdk.show();
				return;
			} else {
				mTXRewardedVideoAdSdk.load();
			}
		}
		// Reached only when no ready ad was found. Loads were started where a wrapper exists, and
		// the show is reported as failed.
		ZSManager.getInstance().getEval().rewardedVideoAdShow(false);
	}

	/**
	 * 销毁视频
	 *
	 */
	public static void destroyRewardedAd() {
		// Nulling the fields lets createRewardedVideoAd build new wrappers, which then use the
		// current mActivity.
		if (mTTRewardedVideoAdSdk != null) {
			mTTRewardedVideoAdSdk.destroy();

			mTTRewardedVideoAdSdk = null;
		}

		if (mTXRewardedVideoAdSdk != null) {
			mTXRewardedVideoAdSdk.destroy();

			mTXRewardedVideoAdSdk = null;
		}
	}

	// ##################################以下为信息流################################## //
	public static int createNativeAd(final String adUnitId, final int width, final int height, final int top,
			final int left) {
		// Only a TT wrapper is made. Without a TT app id or native unit id, the id is returned
		// with no wrapper behind it.
		mNativeIndex++;

		String mTTNativeId = ZSParam.tt_native_ad_id;

		if (!TextUtils.isEmpty(mTTAppId) && !TextUtils.isEmpty(mTTNativeId)) {
			TTNativeAdSdk mTTNativeAdSdk = new TTNativeAdSdk(mActivity, mNativeIndex, mTTNativeId, left, top,
					width, height);
			mTTNativeAdMap.put(mNativeIndex, mTTNativeAdSdk);
		}

		return mNativeIndex;
	}

	/**
	 * 显示信息流
	 *
	 * @param nativeId 信息流Id
	 */
	public static void showNativeAd(final int nativeId) {
		TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

		TTNativeAdSdk mTTNativeAdSdk = mTTNativeAdMap.containsKey(nativeId) ? mTTNativeAdMap.get(nativeId)
				: null;

		// When the native config prefers GDT, this branch is skipped, and the general path below
		// still shows a ready TT ad.
		if (getNativeAdType() == ADType.TT && mTTNativeAdSdk != null && mTTNativeAdSdk.isAdValid()) {
			mTTNativeAdSdk.show();
			return;
		}

		if (mTTNativeAdSdk != null) {
			if (mTTNativeAdSdk.isAdValid()) {
				mTTNativeAdSdk.show();
				return;
			} else {
				mTTNativeAdSdk.load();
			}
		}

		// When the ad was not ready, show is called right after its load was started.
		if (mTTNativeAdSdk != null) {
			mTTNativeAdSdk.show();
			return;
		}
	}

	/**
	 * 隐藏信息流
	 *
	 * @param nativeId 信息流Id
	 */
	public static void hideNativeAd(final int nativeId) {
		TTNativeAdSdk mTTNativeAdSdk = mTTNativeAdMap.containsKey(nativeId) ? mTTNativeAdMap.get(nativeId)
				: null;

		if (mTTNativeAdSdk != null) {
			mTTNativeAdSdk.hide();
		}
	}

	/**
	 * 销毁信息流
	 *
	 * @param nativeId 信息流Id
	 */
	public static void destroyNativeAd(final int nativeId) {
		TTNativeAdSdk mTTNativeAdSdk = mTTNativeAdMap.containsKey(nativeId) ? mTTNativeAdMap.get(nativeId)
				: null;

		// The id is removed from the map whether or not a wrapper was found, so later calls with
		// it do nothing.
		if (mTTNativeAdSdk != null) {
			mTTNativeAdSdk.destroy();
		}
		mTTNativeAdMap.remove(nativeId);
	}

	/**
	 * 设置信息流上边距
	 *
	 * @param nativeId     信息流Id
	 * @param top          上边距
	 */
	public static void setNativeAdTop(final int nativeId, final int top) {
		// For an unknown id, get returns null and the call is ignored.
		TTNativeAdSdk mTTNativeAdSdk = mTTNativeAdMap.get(nativeId);

		if (mTTNativeAdSdk != null) {
			mTTNativeAdSdk.setTop(top);
		}
	}

	public static void setNativeAdLeft(final int nativeId, final int left) {
		TTNativeAdSdk mTTNativeAdSdk = mTTNativeAdMap.get(nativeId);

		if (mTTNativeAdSdk != null) {
			mTTNativeAdSdk.setLeft(left);
		}
	}

	/**
	 * Reads the config entry at the current position: 1 gives TT, 2 gives GDT, and an empty list
	 * or any other value gives TT. The position resets to 0 when it reaches the list size, so [1,
	 * 2, 2] yields TT, GDT, GDT, then TT again as preferred shows succeed.
	 */
	private static ADType getBannerAdType() {
		if (ZSParam.banner_ad_config.size() == 0) {
			return ADType.TT;
		}

		if (bannerIdx >= ZSParam.banner_ad_config.size()) {
			bannerIdx = 0;
		}

		if (ZSParam.banner_ad_config.get(bannerIdx) == 1) {
			return ADType.TT;
		}
		if (ZSParam.banner_ad_config.get(bannerIdx) == 2) {
			return ADType.GDT;
		}

		return ADType.TT;
	}

	/**
	 * Uses the same rule as getBannerAdType, over the interstitial config and interstitialIdx.
	 */
	private static ADType getInterstitialAdType() {
		if (ZSParam.interstitial_ad_config.size() == 0) {
			return ADType.TT;
		}

		if (interstitialIdx >= ZSParam.interstitial_ad_config.size()) {
			interstitialIdx = 0;
		}

		if (ZSParam.interstitial_ad_config.get(interstitialIdx) == 1) {
			return ADType.TT;
		}
		if (ZSParam.interstitial_ad_config.get(interstitialIdx) == 2) {
			return ADType.GDT;
		}

		return ADType.TT;
	}

	/**
	 * Uses the same rule as getBannerAdType, over the rewarded-video config and rewardedIdx.
	 */
	private static ADType getRewardedVideoAdType() {
		if (ZSParam.rewarded_video_ad_config.size() == 0) {
			return ADType.TT;
		}

		if (rewardedIdx >= ZSParam.rewarded_video_ad_config.size()) {
			rewardedIdx = 0;
		}

		if (ZSParam.rewarded_video_ad_config.get(rewardedIdx) == 1) {
			return ADType.TT;
		}
		if (ZSParam.rewarded_video_ad_config.get(rewardedIdx) == 2) {
			return ADType.GDT;
		}

		return ADType.TT;
	}

	/**
	 * Uses the same rule as getBannerAdType, over the native config and nativeIdx.
	 */
	private static ADType getNativeAdType() {
		if (ZSParam.native_ad_config.size() == 0) {
			return ADType.TT;
		}

		if (nativeIdx >= ZSParam.native_ad_config.size()) {
			nativeIdx = 0;
		}

		if (ZSParam.native_ad_config.get(nativeIdx) == 1) {
			return ADType.TT;
		}
		if (ZSParam.native_ad_config.get(nativeIdx) == 2) {
			return ADType.GDT;
		}

		return ADType.TT;
	}

}
