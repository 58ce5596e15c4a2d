/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which no package registry serves: only the
 * members the SDK calls. Every load fills at once with a placeholder ad.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onVideoCached();
}
