/*
 * Drives the ad calls of ZSSdkProxy under Robolectric and checks two outputs: the containers added
 * to the activity's content frame, and the exact scripts the SDK emits, collected in order through
 * ZSSdkAgent.onJSEvent. Each case waits on TestSupport, builds an activity and hands it to
 * ZSSdkAgent.onCreate. Scripts posted to the main looper, such as ad closes, appear only after
 * idle(), and offline() removes the network so loads fail. Several cases change static ZSParam
 * fields in place.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.zalvaza.sdk.ad.tt.TTInterstitialAdSdk;
import com.zalvaza.sdk.ad.tt.TTRewardedVideoAdSdk;
import com.zalvaza.sdk.model.ZSParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Activity activity;
    /**
     * Holds every emitted script in order; cases read it by index or with last(), or clear it
     * first to count only new ones.
     */
    private final List<String> scripts = new ArrayList<>();

    @Before
    public void started() throws Exception {
        TestSupport.waitForConfig();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZSSdkAgent.onCreate(activity);
        ZSSdkAgent.onJSEvent(scripts::add);
    }

    private FrameLayout container(int index) {
        // Ad containers are the content frame's children in creation order, so the index depends
        // on which containers earlier calls added.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    private int containers() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    private void idle() {
        // Runs the main-looper tasks that are due; scripts posted there are missing until this is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void offline() {
        // A null active network makes the device read as not connected.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String last() {
        return scripts.get(scripts.size() - 1);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannersShowByTheRotationAtTheirPlace() {
        // banner_ad_config is a static list, so it is cleared before the rotation [2, 1] is set;
        // with it, the first show makes the second container visible and the next show the first.
        ZSParam.banner_ad_config.clear();
        ZSParam.banner_ad_config.addAll(Arrays.asList(2, 1));
        // The 10, 20 and 600 come back as left margin, top margin and ad view width; an id above 0
        // means created, 0 being what the bridge returns when it refuses.
        int id = ZSSdkProxy.createBannerAd("unit", 30, 0, 10, 20, 600);
        assertTrue(id > 0);
        FrameLayout tt = container(0);
        FrameLayout tx = container(1);
        assertTrue(tx.getChildAt(0) instanceof UnifiedBannerView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tt.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(600, tt.getChildAt(0).getLayoutParams().width);
        assertEquals(600, tx.getChildAt(0).getLayoutParams().width);
        // Only the ad view height is left to the SDK, which must make it positive at the xhdpi
        // density set above.
        assertTrue(tt.getChildAt(0).getLayoutParams().height > 0);

        ZSSdkProxy.showBannerAd(id);
        assertEquals(View.VISIBLE, tx.getVisibility());
        assertEquals(View.GONE, tt.getVisibility());
        assertEquals("zs.callBannerAdShow(" + id + ",true);", scripts.get(scripts.size() - 1));
        ZSSdkProxy.showBannerAd(id);
        assertEquals(View.VISIBLE, tt.getVisibility());

        // lp is the live layout params object, so it shows the new top margin without being
        // fetched again; the left setter reaches the other container as well.
        ZSSdkProxy.setBannerAdTop(id, 99);
        ZSSdkProxy.setBannerAdLeft(id, 7);
        assertEquals(99, lp.topMargin);
        assertEquals(7, ((FrameLayout.LayoutParams) tx.getLayoutParams()).leftMargin);

        ZSSdkProxy.hideBannerAd(id);
        assertEquals(View.GONE, tt.getVisibility());
        assertEquals(View.GONE, tx.getVisibility());
        // Destroying removes both containers from the frame.
        ZSSdkProxy.destroyBannerAd(id);
        assertEquals(0, containers());
    }

    @Test
    public void anInterstitialLoadsShowsAndCloses() {
        int id = ZSSdkProxy.createInterstitialAd("unit");
        assertTrue(id > 0);
        ZSSdkProxy.loadInterstitialAd(id);
        // contains is used because other scripts may come before or after the load report.
        assertTrue(scripts.contains("zs.callInterstitialAdLoad(" + id + ",true);"));

        ZSSdkProxy.showInterstitialAd(id);
        assertEquals("zs.callInterstitialAdShow(" + id + ",true);", scripts.get(scripts.size() - 1));
        idle();
        // The close report is posted, so it appears only after the main looper idles.
        assertEquals("zs.callOnInterstitialAdClose(" + id + ");", scripts.get(scripts.size() - 1));
    }

    @Test
    public void anInterstitialLoadFailsOnceWhenBothNetworksFail() {
        offline();
        int id = ZSSdkProxy.createInterstitialAd("unit");
        scripts.clear();
        ZSSdkProxy.loadInterstitialAd(id);
        // Each network's failure emits its own error script with its own code, then one load-false
        // covers the ad as a whole: three scripts in all.
        assertEquals(3, scripts.size());
        assertTrue(scripts.get(0).startsWith("zs.callOnInterstitialAdError(" + id + ",-8,"));
        assertTrue(scripts.get(1).startsWith("zs.callOnInterstitialAdError(" + id + ",3001,"));
        assertEquals("zs.callInterstitialAdLoad(" + id + ",false);", scripts.get(2));
    }

    @Test
    public void anInterstitialOnOneNetworkReportsItsFailedLoadAndThenHasNoAd() {
        // With one id cleared the load still succeeds; once offline, the next load reports false
        // and the show has nothing to play.
        ZSParam.tt_interstitial_ad_id = "";
        int id = ZSSdkProxy.createInterstitialAd("unit");
        ZSSdkProxy.loadInterstitialAd(id);
        assertEquals("zs.callInterstitialAdLoad(" + id + ",true);", last());

        offline();
        ZSSdkProxy.loadInterstitialAd(id);
        assertEquals("zs.callInterstitialAdLoad(" + id + ",false);", last());
        ZSSdkProxy.showInterstitialAd(id);
        assertEquals("zs.callInterstitialAdShow(" + id + ",false);", last());
    }

    @Test
    public void anInterstitialShownBeforeItLoadedReportsNothingShown() {
        offline();
        // An ad built directly with id 9 and shown before any load reports its show as false under
        // that id.
        new TTInterstitialAdSdk(activity, 9, "unit").show();
        assertEquals("zs.callInterstitialAdShow(9,false);", last());
    }

    @Test
    public void aRewardedVideoShowsThenClosesWithTheReward() {
        ZSSdkProxy.createRewardedVideoAd("unit");
        scripts.clear();
        ZSSdkProxy.loadRewardedVideoAd();
        assertEquals(Arrays.asList("zs.callRewardedVideoAdLoad(true);"), scripts);

        scripts.clear();
        ZSSdkProxy.showRewardedVideoAd();
        assertEquals(Arrays.asList("zs.callRewardedVideoAdShow(true);"), scripts);
        idle();
        // After idling, the close report with reward true follows the show report at index 1.
        assertEquals("zs.callOnRewardedVideoAdClose(true);", scripts.get(1));
        // the rotation [1, 2] moved on: the next show is GDT's, which has shown nothing yet
        scripts.clear();
        ZSSdkProxy.showRewardedVideoAd();
        idle();
        assertEquals("zs.callRewardedVideoAdShow(true);", scripts.get(0));
        assertTrue(scripts.contains("zs.callOnRewardedVideoAdClose(true);"));
    }

    @Test
    public void aRewardedVideoOnOneNetworkReportsItsFailedLoad() {
        // With one rewarded id cleared and no network, the first script after the load is its
        // failure.
        ZSParam.tx_rewarded_video_ad_id = "";
        offline();
        ZSSdkProxy.createRewardedVideoAd("unit");
        scripts.clear();
        ZSSdkProxy.loadRewardedVideoAd();
        assertEquals("zs.callRewardedVideoAdLoad(false);", scripts.get(0));
    }

    @Test
    public void aRewardedVideoShowsOnlyAnAdThatIsLoadedAndUnused() {
        TTRewardedVideoAdSdk video = new TTRewardedVideoAdSdk(activity, "unit", "");
        video.show();
        assertEquals("zs.callRewardedVideoAdShow(true);", last());
        offline();
        idle();
        // An ad already shown cannot be shown again, even after idling; a new object made while
        // offline has nothing loaded either.
        video.show();
        assertEquals("zs.callRewardedVideoAdShow(false);", last());

        new TTRewardedVideoAdSdk(activity, "unit", "").show();
        assertEquals("zs.callRewardedVideoAdShow(false);", last());
    }

    @Test
    public void withoutRewardedVideoNetworksLoadAndShowFail() {
        ZSParam.tt_rewarded_video_ad_id = "";
        ZSParam.tx_rewarded_video_ad_id = "";
        ZSSdkProxy.createRewardedVideoAd("unit");
        ZSSdkProxy.loadRewardedVideoAd();
        ZSSdkProxy.showRewardedVideoAd();
        // With both ids cleared, load and show each report false once and nothing else is emitted.
        assertEquals(Arrays.asList("zs.callRewardedVideoAdLoad(false);", "zs.callRewardedVideoAdShow(false);"), scripts);
    }

    @Test
    public void aBannerAskedForFromTheBridgeThreadLoads() throws Exception {
        ZSParam.tt_banner_ad_id = "";
        // The calls run on a non-main thread; the banner view holds its one child only after
        // idle() drains the main looper.
        Thread bridge = new Thread(() -> ZSSdkProxy.showBannerAd(ZSSdkProxy.createBannerAd("unit", 30, 0, 0, 0, 600)));
        bridge.start();
        bridge.join();
        idle();
        assertEquals(1, ((UnifiedBannerView) container(0).getChildAt(0)).getChildCount());
    }

    @Test
    public void aNativeAdShowsAtItsPlaceHidesAndGoes() {
        // The 10, 20 and 300 come back as left margin, top margin and ad view width.
        int id = ZSSdkProxy.createNativeAd("unit", 30, 10, 20, 300);
        assertTrue(id > 0);
        FrameLayout ad = container(0);
        assertEquals(10, ((FrameLayout.LayoutParams) ad.getLayoutParams()).leftMargin);
        assertEquals(20, ((FrameLayout.LayoutParams) ad.getLayoutParams()).topMargin);
        assertEquals(300, ad.getChildAt(0).getLayoutParams().width);
        // Creating a native ad must not trigger a rewarded video load.
        assertFalse(scripts.contains("zs.callRewardedVideoAdLoad(true);"));

        ZSSdkProxy.showNativeAd(id);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(scripts.contains("zs.callNativeAdShow(" + id + ",true);"));
        ZSSdkProxy.hideNativeAd(id);
        assertEquals(View.GONE, ad.getVisibility());
        ZSSdkProxy.destroyNativeAd(id);
        assertEquals(0, containers());
    }

    @Test
    public void beforeOnCreateTheBridgeRefusesAds() {
        // After TestSupport.reset only the script sink is set again and onCreate is skipped, so
        // each create returns 0 and no call emits anything.
        TestSupport.reset();
        ZSSdkAgent.onJSEvent(scripts::add);
        assertEquals(0, ZSSdkProxy.createBannerAd("unit", 30, 0, 0, 0, 600));
        assertEquals(0, ZSSdkProxy.createInterstitialAd("unit"));
        assertEquals(0, ZSSdkProxy.createNativeAd("unit", 30, 0, 0, 300));
        ZSSdkProxy.loadRewardedVideoAd();
        ZSSdkProxy.showRewardedVideoAd();
        assertTrue(scripts.isEmpty());
    }
}
