/*
 * Launches the launcher activity under Robolectric and takes the intent it starts. It builds the
 * game activity from that intent by hand, then waits on TestSupport. Last, it prints the game
 * activity's name and loading text and the web view's last URL, followed by the ad, channel and
 * report settings held in ZSParam's static fields.
 */
package com.zalvaza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zalvaza.sdk.activity.SplashActivity;
import com.zalvaza.sdk.activity.ZSWebActivity;
import com.zalvaza.sdk.model.ZSParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, which stands for Android here, against the stand-in server,
 * and prints what the game screen shows: mvn -B test -Dtest=ZSStart
 */
@RunWith(RobolectricTestRunner.class)
public class ZSStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the splash through create, start and resume, so any activity it starts in
        // those steps is queued by then.
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Robolectric only records started activities without launching them, so this pops the
        // recorded intent for the next line to build by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ZSWebActivity game = Robolectric.buildActivity(ZSWebActivity.class, next).setup().get();
        TestSupport.waitForConfig();

        WebView web = game.findViewById(R.id.web_view);
        System.out.println("== Game screen");
        System.out.println("game name:    " + ((TextView) game.findViewById(R.id.text_name)).getText());
        System.out.println("loading text: " + ((TextView) game.findViewById(R.id.loading_progress)).getText());
        // The cast takes the Tencent WebView's inner view as a platform WebView, whose Robolectric
        // shadow remembers the URL last given to loadUrl.
        System.out.println("web view URL: " + shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        System.out.println("== Configuration from the server");
        // These settings are static fields, so they are read off the class rather than the
        // activity.
        System.out.println("tt_ad_app_id=" + ZSParam.tt_ad_app_id + " tx_ad_app_id=" + ZSParam.tx_ad_app_id
                + " wx_app_id=" + ZSParam.wx_app_id);
        System.out.println("tt_banner_ad_id=" + ZSParam.tt_banner_ad_id + " tx_banner_ad_id=" + ZSParam.tx_banner_ad_id);
        System.out.println("report_channel=" + ZSParam.report_channel + " report_config=" + ZSParam.report_config
                + " portal_channel=" + ZSParam.portal_channel);
        System.out.println("banner_ad_config=" + ZSParam.banner_ad_config + " interstitial_ad_config="
                + ZSParam.interstitial_ad_config + " rewarded_video_ad_config=" + ZSParam.rewarded_video_ad_config
                + " native_ad_config=" + ZSParam.native_ad_config);
    }
}
