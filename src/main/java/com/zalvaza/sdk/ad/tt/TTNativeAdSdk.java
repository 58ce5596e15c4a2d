/*
 * Shows one native express ad from the imported ad SDK inside a FrameLayout laid over the
 * activity's content at given margins. The constructor posts init() to the UI thread, and init()
 * creates the hidden container and starts the first load(). A load requests one ad, destroys the
 * previous one, binds listeners and calls render(). A successful render puts the ad view into the
 * container. show() and hide() only toggle visibility. load() has no throttle and is run by init()
 * and by any outside call. Errors, loads and shows go to the evaluator from ZSManager under mId.
 */
package com.zalvaza.sdk.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.lib.util.ZSUtils;
import com.zalvaza.sdk.ad.ZSAdProxy;
import com.zalvaza.sdk.manager.ZSManager;

import java.util.List;

public class TTNativeAdSdk {
    private Activity mActivity;
    private String mAdUnitId;
    private FrameLayout mExpressContainer = null;
    private TTNativeExpressAd mTTAd = null;
    /**
     * True after a load reaches render(); cleared by a load error or a render failure, but not by
     * a dislike or by hide().
     */
    private boolean adValid = false;
    private int mId = 0;
    private int mLeft;
    private int mTop;
    private float mHeight;
    private float mWidth;
    /**
     * The container's own LayoutParams; setTop and setLeft edit its margins in place, and a
     * requestLayout applies them.
     */
    private FrameLayout.LayoutParams lp;

    public TTNativeAdSdk(Activity activity, int id, String adUnitId, int left, int top, float width, float height) {
        mActivity = activity;
        mId = id;
        mAdUnitId = adUnitId;
        this.mLeft = left;
        this.mTop = top;
        this.mWidth = width;
        this.mHeight = height;

        // Container setup is posted, so lp and mExpressContainer exist only after the UI thread
        // has run init().
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    public boolean isAdValid() {
        return adValid;
    }

    private void init() {
        mExpressContainer = new FrameLayout(mActivity);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Margins are written after addContentView and applied by setLayoutParams; the container
        // stays GONE until show() is called.
        mActivity.addContentView(mExpressContainer, lp);
        lp.leftMargin = mLeft;
        lp.topMargin = mTop;

        mExpressContainer.setLayoutParams(lp);
        mExpressContainer.setVisibility(View.GONE);
        load();
    }

    /**
     * Edits lp and asks the UI thread for a new layout pass, so the ad moves at once.
     */
    public void setTop(int top) {
        lp.topMargin = top;
        mActivity.runOnUiThread(relayout);
    }

    public void setLeft(int left) {
        lp.leftMargin = left;
        mActivity.runOnUiThread(relayout);
    }

    private Runnable relayout = new Runnable() {
        @Override
        public void run() {
            mExpressContainer.requestLayout();
        }
    };

    /**
     * No time throttle: each call clears the container and sends a new request.
     */
    public void load() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the current view first leaves the container empty until the new ad
                // renders.
                mExpressContainer.removeAllViews();
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mAdUnitId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(ZSUtils.px2dp(mActivity, mWidth), ZSUtils.px2dp(mActivity, mHeight)).build();

                ZSAdProxy.getTTAdNative().loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Logger.e("onError code= " + code + " message= " + message);
                        adValid = false;
                        mExpressContainer.removeAllViews();
                        ZSManager.getInstance().getEval().onNativeAdError(mId, code, message);
                    }
                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty list returns with adValid and the evaluator untouched and the
                        // old ad still held.
                        if (ads.isEmpty()) {
                            return;
                        }
                        // Destroying the held ad before replacing it keeps at most one live ad in
                        // this object.
                        if (mTTAd != null) {
                            mTTAd.destroy();
                        }
                        mTTAd = ads.get(0);
                        bindAdListener(mTTAd);
                        mTTAd.render();
                        // Marked valid once render() is requested; a later render failure clears
                        // it.
                        adValid = true;
                        ZSManager.getInstance().getEval().onNativeAdLoad(mId);
                    }
                });
            }
        });
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports a show to the evaluator before making the container visible, whether or
                // not an ad view is in it.
                ZSManager.getInstance().getEval().nativeAdShow(mId, true);
                mExpressContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only hides; the current ad, adValid and any later render are left as they are.
                mExpressContainer.setVisibility(View.GONE);
            }
        });
    }

    public void destroy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Frees the ad if there is one, then detaches the container from its parent; mTTAd
                // still refers to the destroyed ad.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                ((ViewGroup) mExpressContainer.getParent()).removeView(mExpressContainer);
            }
        });

    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.d("TT NativeExpressAd onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.d("TT NativeExpressAd onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.e("TT NativeExpressAd onRenderFail msg:" + msg + " code:" + code);
                adValid = false;
                ZSManager.getInstance().getEval().onNativeAdError(mId, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.d("TT NativeExpressAd onRenderSuccess");
                // Clearing before adding keeps exactly one ad view in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }

        });
        bindDislike(ad);
        // Only download-type ads get the download listener, whose callbacks just log.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.d("TT NativeExpressAd onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d("TT NativeExpressAd onDownloadActive");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d("TT NativeExpressAd onDownloadPaused");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Logger.d("TT NativeExpressAd onDownloadFailed");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Logger.d("TT NativeExpressAd onInstalled");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Logger.d("TT NativeExpressAd onDownloadFinished");
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // A dislike empties the container but keeps it visible and keeps adValid
                // unchanged.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
