/*
 * Stand-in for the GDT (Tencent) ad SDK (com.qq.e), which no package registry serves: only the
 * members the SDK calls. Every load fills at once with a placeholder ad, or fails at once while
 * the device has no connected network.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * The banner view; a load fills it with a solid blue placeholder.
 */
public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            mListener.onNoAD(new AdError(3001, "network not connected"));
            return;
        }
        removeAllViews();
        View ad = new View(getContext());
        ad.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListener.onADReceive();
    }

    public void destroy() {
        removeAllViews();
    }
}
