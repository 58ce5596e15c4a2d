/*
 * Wraps a single rewarded-video ad from the TTAdNative loader that ZSAdProxy supplies, and reports
 * its life cycle to the eval object from ZSManager. The constructor posts init to the UI thread,
 * and init starts load. load builds an AdSlot and registers a listener; on success that listener
 * stores the ad and binds its interaction listeners. Every load result goes to eval, but only the
 * first result after a load call also goes to ZSAdProxy. Closing the ad reports whether the reward
 * was verified, clears both flags and loads again, so the caller never has to reload.
 */
package com.zalvaza.sdk.ad.tt;

import android.app.Activity;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.manager.ZSManager;

public class TTRewardedVideoAdSdk {
    private Activity mActivity;
    private String mAdUnitId;
    private String mUserId;
    private TTRewardVideoAd mTTRewardVideoAd = null;
    /**
     * Set true when an ad object arrives, and false on a load error or on close; show() refuses to
     * play while it is false.
     */
    private boolean mAdValid = false;
    /**
     * Set by onRewardVerify during a showing, passed to eval on close, then reset.
     */
    private boolean mRewardValid = false;
    /**
     * Marks a load() whose result has not yet been passed to ZSAdProxy; the first callback clears
     * it, so ZSAdProxy hears one result per load call.
     */
    private boolean isLoading = false;

    public TTRewardedVideoAdSdk(Activity activity, String adUnitId, String userId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
        mUserId = userId;

        // The constructor returns before any load has started; the request runs later on the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }


    public boolean isAdValid() {
        return mAdValid;
    }

    public void init() {
        load();
    }

    public void load() {
        // Set on the caller's thread before the post, so the flag is already true when the
        // listener fires on the UI thread.
        isLoading = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Configuration configuration = mActivity.getResources().getConfiguration();
                // The orientation is read from the activity's configuration at load time, so an ad
                // loaded in portrait requests portrait even if the device rotates later.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mAdUnitId)
                        .setSupportDeepLink(true)
                        .setAdCount(2)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("1")
                        .setRewardAmount(1)
                        .setUserID(mUserId)
                        .setOrientation(configuration.orientation)
                        .setMediaExtra("media_extra")
                        .build();

                ZSAdProxy.getTTAdNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Logger.e("onError code= " +code +" message= " + message);
                        mAdValid = false;
                        // A result that arrives with no pending load() call still reaches eval
                        // below, but not ZSAdProxy.
                        if(isLoading){
                            ZSAdProxy.loadRewardedVideoAdRes(false);
                            isLoading = false;
                        }
                        ZSManager.getInstance().getEval().onRewardedVideoAdError(code, message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        // Replaces any earlier ad object; show() always plays the latest one.
                        mTTRewardVideoAd = ad;
                        bindAdListener(mTTRewardVideoAd);
                        mAdValid = true;
                        if(isLoading){
                            ZSAdProxy.loadRewardedVideoAdRes(true);
                            isLoading = false;
                        }
                        ZSManager.getInstance().getEval().onRewardedVideoAdLoad();
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }
                });

            }
        });
    }

    /**
     * Shows the most recently loaded ad object while it is valid; otherwise eval is told the show
     * failed.
     */
    public void show() {
        Logger.d("TTRewardedVideoAdSdk show");
        if (!mAdValid) {
            ZSManager.getInstance().getEval().rewardedVideoAdShow(false);
            return;
        }
        // The ad object is read when the runnable runs, which may be after a newer load has
        // replaced it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTRewardVideoAd.showRewardVideoAd(mActivity);
                // eval hears true as soon as the show call returns, without waiting for the ad to
                // appear.
                ZSManager.getInstance().getEval().rewardedVideoAdShow(true);
            }
        });
    }

    public void destroy() {

    }

    /**
     * Only the close and reward-verify callbacks change state here; the other interaction
     * callbacks and all the download callbacks do nothing.
     */
    private void bindAdListener(TTRewardVideoAd ad) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // The flag sent here is whatever the last onRewardVerify set during this showing;
                // it is false if that callback never came. It is reset next, so the following ad
                // starts unrewarded.
                ZSManager.getInstance().getEval().onRewardedVideoAdClose(mRewardValid);

                mRewardValid = false;
                mAdValid = false;

                // Preload the next ad once the current one is closed
                load();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // A later call with false overwrites an earlier true, because only the last value
                // is kept.
                mRewardValid = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }
}
