/*
 * Places a UnifiedBannerView inside a FrameLayout laid over the activity content, and controls the
 * banner's visibility, position and reloads. The constructor posts init to the UI thread. init
 * builds the hidden container, adds the banner at a height derived from its width, sets the
 * refresh interval and calls load. The banner listener sets adValid and reports loads and errors
 * to eval, tagged with mId. The container holds the same LayoutParams object as lp, so setTop and
 * setLeft change the position in place and then only request a new layout.
 */
package com.zalvaza.sdk.ad.tx;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zalvaza.lib.util.Logger;
import com.zalvaza.sdk.manager.ZSManager;

import java.util.Date;

public class TXBannerAdSdk {
    private Activity mActivity;
    private int mId;
    private String mAppId;
    private String mAdUnitId;
    private int mLeft;
    private int mTop;
    /**
     * Passed unchanged to the banner view's setRefresh.
     */
    private int mAdIntervals;
    private int mWidth;
    private int mHeight;
    private FrameLayout mExpressContainer = null;
    private UnifiedBannerView mBannerView = null;
    private boolean adValid  = false;
    /**
     * Created in init on the UI thread, so setTop and setLeft need init to have run first.
     */
    private FrameLayout.LayoutParams lp;
    /**
     * Time in milliseconds of the last load request that was accepted; it starts at 0.
     */
    private long loadTime;

    public boolean isAdValid(){
        return adValid;
    }

    public void setTop(int marginTop){
        // The margin is changed on the caller's thread, and the layout pass runs later on the UI
        // thread through the shared relayout runnable.
        lp.topMargin = marginTop;
        mActivity.runOnUiThread(relayout);
    }

    public void setLeft(int marginLeft){
        lp.leftMargin = marginLeft;
        mActivity.runOnUiThread(relayout);
    }

    /**
     * One runnable is shared by setTop and setLeft, because each only needs the container to
     * measure again with the updated lp.
     */
    private Runnable relayout = new Runnable() {
        @Override
        public void run() {
            mExpressContainer.requestLayout();
        }
    };

    public TXBannerAdSdk(Activity activity, int id, String appId, String adUnitId, int adIntervals, int marginLeft, int marginTop, int width, int height) {
        mActivity = activity;
        mId = id;
        mAppId = appId;
        mAdUnitId = adUnitId;
        mAdIntervals = adIntervals;
        mLeft = marginLeft;
        mTop = marginTop;
        mWidth = width;
        mHeight = height;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        mExpressContainer = new FrameLayout(mActivity);
        lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // The margins are set after the view is added, and setLayoutParams reapplies the same lp
        // object so they take effect.
        mActivity.addContentView(mExpressContainer, lp);
        lp.leftMargin = mLeft;
        lp.topMargin = mTop;
        mExpressContainer.setLayoutParams(lp);
        // The container stays hidden until show() is called, even after an ad has loaded.
        mExpressContainer.setVisibility(View.GONE);
        mExpressContainer.removeAllViews();

        mBannerView = new UnifiedBannerView(mActivity, mAppId, mAdUnitId,
                new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        Logger.e("onNoAD errCode=" +error.getErrorCode() + ",errMsg=" + error.getErrorMsg());
                        ZSManager.getInstance().getEval().onBannerAdError(mId, error.getErrorCode(), error.getErrorMsg());
                        adValid = false;
                    }

                    @Override
                    public void onADReceive() {
                        Logger.d("onADReceive");
                        ZSManager.getInstance().getEval().onBannerAdLoad(mId);
                        adValid = true;
                    }

                    @Override
                    public void onADExposure() {
                        Logger.d("onADExposure");
                    }

                    @Override
                    public void onADClosed() {
                        Logger.d("onADClosed");
                    }

                    @Override
                    public void onADClicked() {
                        Logger.d("onADClicked");
                    }

                    @Override
                    public void onADLeftApplication() {
                        Logger.d("onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay() {
                        Logger.d("onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay() {
                        Logger.d("onADCloseOverlay");
                    }
                });

        // Banner keeps a 6.5:1 aspect ratio
        int height = Math.round(mWidth/6.5f);
        // For example, a width of 1300 gives a height of 200, and a width of 720 gives 110.77,
        // which rounds to 111.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, height);
        mExpressContainer.addView(mBannerView, params);
        mBannerView.setRefresh(mAdIntervals);

        // This first call always passes the throttle, since loadTime is still 0 and the banner
        // view now exists.
        load();
    }

    public void show() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.VISIBLE);
                // eval hears true here whether or not an ad has loaded.
                ZSManager.getInstance().getEval().bannerAdShow(mId, true);
            }
        });
    }

    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExpressContainer.setVisibility(View.GONE);
            }
        });
    }

    public void load() {
        // loadTime starts at 0, so the first call always goes through. Calls that are skipped
        // return without any callback to eval. The time is stamped before the UI-thread post, so
        // the window counts from the request, not from its result; a call before init has made
        // the banner view stamps nothing.
        long nowTime = new Date().getTime();
        // Reload at most once every three minutes
        if(nowTime - loadTime < 180 * 1000){
            // For example, a second call 100 seconds after an accepted one sees 100000 < 180000
            // and returns.
            return;
        }
        if (mBannerView != null) {
            loadTime = nowTime;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerView.loadAD();
                }
            });
        }
    }

    /**
     * Destroys the banner view and takes the container out of its parent; the object keeps its
     * references afterward.
     */
    public void destroy() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView != null) {
                    mBannerView.destroy();
                }
                ((ViewGroup) mExpressContainer.getParent()).removeView(mExpressContainer);
            }
        });
    }

}
