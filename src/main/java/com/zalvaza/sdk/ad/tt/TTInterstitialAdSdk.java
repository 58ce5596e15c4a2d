/*
 * Loads and shows one interstitial express ad from the imported ad SDK. The constructor posts the
 * first load() to the UI thread. Each load marks the ad invalid and requests one ad sized from the
 * screen values that ZSUtils provides. The first outcome of that load is passed once to
 * ZSAdProxy.loadInterstitialAdRes, guarded by isLoading, and errors, loads, shows and closes also
 * go to the evaluator from ZSManager under mId. show() displays the held ad, or reports false when
 * none has arrived.
 */
package com.zalvaza.sdk.ad.tt;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.manager.ZSManager;

import java.util.List;

public class TTInterstitialAdSdk {
    private Activity mActivity;
    private String mAdUnitId;
    /**
     * True from load() until its first result, so loadInterstitialAdRes is called at most once per
     * load even if several failure or success callbacks arrive.
     */
    private boolean isLoading = false;
    private TTNativeExpressAd mTTNativeExpressAd = null;
    private int mId = 0;
    private boolean mAdValid = false;

    public TTInterstitialAdSdk(Activity activity, int id, String adUnitId) {
        mActivity = activity;
        mId = id;
        mAdUnitId = adUnitId;

        init();
    }

    public boolean isAdValid() {
        return mAdValid;
    }

    private void init() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });

    }

    public void load() {
        isLoading = true;
        // isAdValid() reads false while a request is pending, but mTTNativeExpressAd still holds
        // the previous ad until a new one arrives or an error clears it.
        mAdValid = false;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The accepted express size is taken from ZSUtils' screen width and height, and
                // the image size is fixed at 640 by 320.
                float width = ZSUtils.getScreenDensityWidth(mActivity);
                float height = ZSUtils.getScreenDensityHeight(mActivity);

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mAdUnitId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize(640, 320)
                        .build();

                ZSAdProxy.getTTAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        mTTNativeExpressAd = null;
                        mAdValid = false;
                        ZSManager.getInstance().getEval().onInterstitialAdError(mId, code, message);

                        // An error reports to the evaluator every time but to the proxy only while
                        // isLoading is set; for example, an error after a success has already
                        // cleared the flag reaches the evaluator alone.
                        if (isLoading) {
                            ZSAdProxy.loadInterstitialAdRes(mId, false);
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // ads is not null-checked here. An empty list is a failed load.
                        if (ads.isEmpty()) {
                            // An empty list leaves mAdValid false and the evaluator uninformed,
                            // and reports failure to the proxy.
                            if (isLoading) {
                                ZSAdProxy.loadInterstitialAdRes(mId, false);
                                isLoading = false;
                            }
                            return;
                        }
                        mTTNativeExpressAd = ads.get(0);
                        bindAdListener(mTTNativeExpressAd);
                        mTTNativeExpressAd.render();
                        mAdValid = true;
                        ZSManager.getInstance().getEval().onInterstitialAdLoad(mId);

                        if (isLoading) {
                            // Success goes to the proxy right after render() is requested, before
                            // any render result is known.
                            ZSAdProxy.loadInterstitialAdRes(mId, true);
                            isLoading = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * show() before a successful load reports that nothing was shown.
     */
    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null field means either no load has succeeded yet or the last load ended in
                // onError.
                if (mTTNativeExpressAd == null) {
                    ZSManager.getInstance().getEval().interstitialAdShow(mId, false);
                    return;
                }
                mTTNativeExpressAd.showInteractionExpressAd(mActivity);
                ZSManager.getInstance().getEval().interstitialAdShow(mId, true);
            }
        });
    }

    public void destroy() {
        // The ad is taken on the calling thread, so a load error that clears the field before the
        // UI thread runs destroy() does not matter.
        final TTNativeExpressAd ad = mTTNativeExpressAd;
        if (ad != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.destroy();
                }
            });
        }
    }


    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // Dismissal is the only interaction reported to the evaluator; the shown ad is used
                // up, and a new ad is not loaded here.
                mAdValid = false;
                ZSManager.getInstance().getEval().onInterstitialAdClose(mId);
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure clears validity and informs the evaluator only; it does not
                // call loadInterstitialAdRes.
                mAdValid = false;
                ZSManager.getInstance().getEval().onInterstitialAdError(mId, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }

        });

        // The download listener is attached only for download-type ads, and all of its callbacks
        // are empty.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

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
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

}
