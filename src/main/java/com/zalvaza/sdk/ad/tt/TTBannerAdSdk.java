/*
 * Shows one express banner ad from the imported ad SDK inside a FrameLayout laid over the
 * activity's content at given pixel margins. The constructor posts init() to the UI thread, and
 * init() builds the hidden container and starts the first load(). A load requests one banner,
 * replaces any previous ad, binds listeners and calls render(). A successful render puts the ad
 * view into the container, which stays hidden until show(). hide() hides the container and asks
 * for a new load, and load() skips any request made within 30 seconds of the last one that went
 * through. Load, show and error outcomes are reported to the evaluator from ZSManager under mId.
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

import java.util.Date;
import java.util.List;

public class TTBannerAdSdk {
    private Activity mActivity;
    private String mAdUnitId;
    private FrameLayout mExpressContainer = null;
    private TTNativeExpressAd mTTNativeExpressAd = null;
    /**
     * Set to true once an ad is loaded and render() is requested, and set to false by a load error
     * or a render failure; hide() and a dislike do not change it.
     */
    private boolean adValid = false;
    private int mId = 0;
    /**
     * Epoch milliseconds of the last load that passed the throttle. It starts at 0, so the first
     * load always goes through.
     */
    private long loadTime;
    private int mAdIntervals;
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    /**
     * A single LayoutParams instance that the container holds; setTop and setLeft change its
     * margins in place, so a requestLayout is enough to move the banner.
     */
    private FrameLayout.LayoutParams lp;

    public TTBannerAdSdk(Activity activity, int id, String adUnitId, int adIntervals, int left, int top, int width, int height) {
        mActivity = activity;
        mId = id;
        mAdUnitId = adUnitId;
        this.mAdIntervals = adIntervals;
        this.mLeft = left;
        this.mTop = top;
        this.mWidth = width;
        this.mHeight = height;

        // init() is posted, so the container and lp exist only once the UI thread has run it.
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
        // The margins are written after addContentView and applied by setLayoutParams, so the
        // container starts at (mLeft, mTop) and stays GONE until show().
        mActivity.addContentView(mExpressContainer, lp);
        lp.leftMargin = mLeft;
        lp.topMargin = mTop;

        mExpressContainer.setLayoutParams(lp);
        mExpressContainer.setVisibility(View.GONE);
        load();
    }

    /**
     * Changes the stored margin and asks the UI thread for a new layout pass, so the banner moves
     * at once.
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

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.VISIBLE);
                // Reports true whatever the state of adValid, and whether or not a rendered view
                // is in the container.
                ZSManager.getInstance().getEval().bannerAdShow(mId, true);
            }
        });
    }

    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.GONE);
                // Each hide asks for a fresh ad, but the request goes through only if the throttle
                // in load() allows it.
                TTBannerAdSdk.this.load();
            }
        });

    }

    public void load() {
        // Example: a load at ts 100000 sets loadTime to 100000; a hide at 120000 gives 20000 <
        // 30000 and returns, while a hide at 131000 gives 31000 and reloads.
        long ts = (new Date()).getTime();

        // Throttle reloads to at most one every 30 seconds
        if (ts - loadTime < 30 * 1000) {
            return;
        }
        loadTime = ts;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the old ad view before requesting, so the container shows nothing until
                // the new ad renders.
                mExpressContainer.removeAllViews();
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mAdUnitId)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(ZSUtils.px2dp(mActivity, mWidth),
                                ZSUtils.px2dp(mActivity, mHeight)).build();
                ZSAdProxy.getTTAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Logger.e("onError code=%d,message=%s", code, message);
                        mExpressContainer.removeAllViews();
                        adValid = false;
                        ZSManager.getInstance().getEval().onBannerAdError(mId, code, message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        Logger.d("onNativeExpressAdLoad");
                        // A null or empty list returns without touching adValid and without
                        // telling the evaluator.
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // The previous ad is destroyed before the field is replaced, so only the
                        // newest ad is held.
                        if (mTTNativeExpressAd != null) {
                            mTTNativeExpressAd.destroy();
                        }
                        mTTNativeExpressAd = list.get(0);
                        // mAdIntervals is multiplied by 1000, so a value of 30 is passed as 30000.
                        mTTNativeExpressAd.setSlideIntervalTime(mAdIntervals * 1000);
                        bindAdListener(mTTNativeExpressAd);
                        mTTNativeExpressAd.render();
                        // adValid becomes true once rendering is requested, not once it succeeds;
                        // a render failure clears it.
                        adValid = true;
                        ZSManager.getInstance().getEval().onBannerAdLoad(mId);
                    }
                });
            }
        });

    }

    public void destroy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTNativeExpressAd != null) {
                    mTTNativeExpressAd.destroy();
                }
                ((ViewGroup) mExpressContainer.getParent()).removeView(mExpressContainer);
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Logger.d("onAdClicked type=" + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                Logger.d("onAdShow type=" + type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.e("onRenderFail code=" + code + ",msg=" + msg);
                adValid = false;
                ZSManager.getInstance().getEval().onBannerAdError(mId, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.d("onRenderSuccess");
                // Clearing first leaves exactly one ad view in the container, even if render
                // success fires more than once.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }

        });
        //dislike设置
        bindDislike(ad);
        // Only download-type ads get a download listener; for any other interaction type the
        // method stops here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Logger.d("点击开始下载");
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

    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Removes the ad view but leaves visibility and adValid as they are and starts no
                // reload.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
