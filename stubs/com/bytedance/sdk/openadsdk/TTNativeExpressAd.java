/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no package registry serves:
 * only the members the SDK calls. Every load fills at once with a placeholder ad.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context mContext;
    private final AdSlot mSlot;
    private View mView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * The placeholder ad: a solid orange view of the slot's size, 50 dp high where the slot asks 0.
     */
    public void render() {
        float density = mContext.getResources().getDisplayMetrics().density;
        float height = mSlot.expressHeight > 0 ? mSlot.expressHeight : 50;
        mView = new View(mContext);
        mView.setBackgroundColor(Color.rgb(0xF5, 0x7C, 0x00));
        mView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(mSlot.expressWidth * density), Math.round(height * density)));
        if (mListener != null) {
            mListener.onRenderSuccess(mView, mSlot.expressWidth, height);
        }
    }

    /**
     * Shown at once; the user's dismissal follows on the main thread.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (mListener == null) {
            return;
        }
        mListener.onAdShow(mView, getInteractionType());
        if (mListener instanceof AdInteractionListener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((AdInteractionListener) mListener).onAdDismiss();
                }
            });
        }
    }

    public void destroy() {
        mListener = null;
    }
}
