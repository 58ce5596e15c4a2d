/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which no package registry serves: only the
 * members the SDK calls. Every load fills at once with a placeholder ad.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnifiedInterstitialAD {

    private UnifiedInterstitialADListener mListener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        if (mListener != null) {
            mListener.onADReceive();
        }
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
