/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which no package registry serves: only the
 * members the SDK calls. Every load fills at once with a placeholder ad, or fails at once while
 * the device has no connected network.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    private static final long VALID_TIME = 30 * 60 * 1000;

    private final Context mContext;
    private final RewardVideoADListener mListener;
    private long mExpireTimestamp;
    private boolean mShown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void loadAD() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mListener.onError(new AdError(3001, "network not connected"));
            return;
        }
        mShown = false;
        mExpireTimestamp = SystemClock.elapsedRealtime() + VALID_TIME;
        mListener.onADLoad();
        mListener.onVideoCached();
    }

    /**
     * Shown at once; the video then plays to its end, grants the reward and closes, on the main
     * thread.
     */
    public void showAD() {
        mShown = true;
        mListener.onADShow();
        mListener.onADExpose();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoComplete();
                mListener.onReward();
                mListener.onADClose();
            }
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    /**
     * On SystemClock.elapsedRealtime(), 30 minutes after the load.
     */
    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }
}
