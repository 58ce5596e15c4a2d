/*
 * Wraps one RewardVideoAD. It is created on the UI thread after construction, and init loads it at
 * once. onReward marks the reward; onADClose reports that mark to eval, resets both flags and
 * loads again. onADLoad and onError always report to eval, and the first result after a load call
 * also goes to ZSAdProxy. show decides whether the ad can play by asking the ad object whether it
 * has been shown and when it expires, not by reading mAdValid.
 */
package com.zalvaza.sdk.ad.tx;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.manager.ZSManager;

public class TXRewardedVideoAdSdk {
    private Activity mActivity;
    private String mAppId;
    private String mAdUnitId;
    private RewardVideoAD mRewardVideoAD = null;
    private boolean mAdValid = false;
    /**
     * Set only by onReward and cleared after each close, so it covers just the showing that is
     * closing.
     */
    private boolean mRewardValid = false;
    private boolean isLoading  = false;

    public boolean isAdValid() {
        return mAdValid;
    }

    public TXRewardedVideoAdSdk(Activity activity, String appId, String adUnitId) {
        mActivity = activity;
        mAppId = appId;
        mAdUnitId = adUnitId;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        mRewardVideoAD = new RewardVideoAD(mActivity, mAppId, mAdUnitId, new RewardVideoADListener() {
            @Override
            public void onADExpose() {
                Logger.d("onADExpose");
            }

            @Override
            public void onADClick() {
                Logger.d("onADClick");
            }

            @Override
            public void onVideoCached() {
                Logger.d("onVideoCached");
            }

            @Override
            public void onReward() {
                Logger.d("onReward");
                mRewardValid = true;
            }

            @Override
            public void onADClose() {
                Logger.d("onADClose");
                ZSManager.getInstance().getEval().onRewardedVideoAdClose(mRewardValid);

                mRewardValid = false;
                mAdValid = false;

                load();
            }

            @Override
            public void onADLoad() {
                Logger.d("onADLoad");
                if(isLoading){
                    ZSAdProxy.loadRewardedVideoAdRes(true);
                    isLoading = false;
                }
                mAdValid = true;
                ZSManager.getInstance().getEval().onRewardedVideoAdLoad();
            }

            @Override
            public void onVideoComplete() {
                Logger.d("onVideoComplete");
            }

            @Override
            public void onError(AdError error) {
                Logger.d("onError errCode=" +error.getErrorCode() + ",errMsg=" + error.getErrorMsg());
                if(isLoading){
                    ZSAdProxy.loadRewardedVideoAdRes(false);
                    isLoading = false;
                }
                mAdValid = false;
                ZSManager.getInstance().getEval().onRewardedVideoAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADShow() {
                Logger.d("onADShow");
            }
        });
        // init already runs on the UI thread, but load posts loadAD again, so the request runs in
        // a later pass of the UI thread.
        load();
    }

    public void load() {
        // Set even when the ad object does not exist yet, in which case no request is posted.
        isLoading = true;
        if (mRewardVideoAD != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAD.loadAD();
                }
            });
        }
    }

    /**
     * With an expire timestamp of 60000, a call at elapsedRealtime 59000 or later is refused and a
     * call at 58999 is shown. A refusal also clears mAdValid and tells eval false, but it does not
     * start a new load.
     */
    public void show() {
        // Refuse ads that were already shown or expire within the next second
        if (mRewardVideoAD == null || mRewardVideoAD.hasShown() || SystemClock.elapsedRealtime() >= (mRewardVideoAD.getExpireTimestamp() - 1000)) {
            mAdValid = false;
            ZSManager.getInstance().getEval().rewardedVideoAdShow(false);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardVideoAD.showAD();
                // eval hears true right after showAD is called, without waiting for onADShow.
                ZSManager.getInstance().getEval().rewardedVideoAdShow(true);
            }
        });
    }

    public void destroy() {

    }
}
