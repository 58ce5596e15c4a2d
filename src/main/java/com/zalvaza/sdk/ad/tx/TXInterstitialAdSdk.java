/*
 * Wraps one UnifiedInterstitialAD, which is created on the UI thread after construction, and
 * relays its results to eval tagged with the slot id mId. load marks a pending request and posts
 * loadAD. The first result after that request also goes to ZSAdProxy with mId, and then isLoading
 * is cleared. adValid follows the receive, error and close callbacks, but show does not read it.
 */
package com.zalvaza.sdk.ad.tx;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.manager.ZSManager;

public class TXInterstitialAdSdk {
    private Activity mActivity;
    private int mId;
    private String mAppId;
    private String mAdUnitId;
    private UnifiedInterstitialAD mUnifiedInterstitialAD = null;
    private boolean adValid  = false;
    /**
     * True from a load() call until the first receive or error callback, so ZSAdProxy gets one
     * result for each request.
     */
    private boolean isLoading  = false;

    public boolean isAdValid(){
        return adValid;
    }

    public TXInterstitialAdSdk(Activity activity, int id, String appId, String adUnitId) {
        mActivity = activity;
        mId = id;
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
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(mActivity, mAppId, mAdUnitId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                adValid = true;
                ZSManager.getInstance().getEval().onInterstitialAdLoad(mId);
                if(isLoading){
                    ZSAdProxy.loadInterstitialAdRes(mId,true);
                    isLoading = false;
                }
            }

            @Override
            public void onNoAD(AdError error) {
                adValid = false;
                ZSManager.getInstance().getEval().onInterstitialAdError(mId, error.getErrorCode(), error.getErrorMsg());
                if(isLoading){
                    ZSAdProxy.loadInterstitialAdRes(mId,false);
                    isLoading = false;
                }
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {

            }

            // Closing uses the ad up but does not start a new load. The caller decides when to
            // call load() again.
            @Override
            public void onADClosed() {
                adValid = false;
                ZSManager.getInstance().getEval().onInterstitialAdClose(mId);
            }

            @Override
            public void onVideoCached() {

            }
        });
    }

    /**
     * The flag is set even when init has not yet made the ad object. In that case nothing is
     * posted, and the flag stays set until a later load produces a result.
     */
    public void load() {
        isLoading = true;
        if(mUnifiedInterstitialAD != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUnifiedInterstitialAD.loadAD();
                }
            });
        }
    }

    /**
     * Does nothing if the ad object does not exist yet. Otherwise eval hears true right after the
     * show call, whatever adValid says.
     */
    public void show() {
        if (mUnifiedInterstitialAD != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUnifiedInterstitialAD.show();
                    ZSManager.getInstance().getEval().interstitialAdShow(mId, true);
                }
            });
        }
    }
    public void destroy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUnifiedInterstitialAD != null) {
                    mUnifiedInterstitialAD.destroy();
                }
            }
        });
    }

}
