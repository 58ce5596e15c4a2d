/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which no package registry serves: only the
 * members the SDK calls. Every load fills at once with a placeholder ad, or fails at once while
 * the device has no connected network.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final Activity mActivity;
    private UnifiedInterstitialADListener mListener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void loadAD() {
        if (mListener == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mListener.onNoAD(new AdError(3001, "network not connected"));
            return;
        }
        mListener.onADReceive();
    }

    /**
     * Opened at once; the user's close follows on the main thread.
     */
    public void show() {
        if (mListener == null) {
            return;
        }
        final UnifiedInterstitialADListener listener = mListener;
        listener.onADOpened();
        listener.onADExposure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
