/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which no package registry serves: only the
 * members the SDK calls. Every load fills at once with a placeholder ad.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
