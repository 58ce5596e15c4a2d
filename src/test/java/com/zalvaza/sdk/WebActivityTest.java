/*
 * Exercises ZSWebActivity, which shows an H5 game in the SDK WebView wrapper. Each test opens it
 * with a ZSGameInfo extra and drives the inner android.webkit.WebView's clients through its
 * Robolectric shadow. The tests cover loading and the injected bridge script, and a progress
 * display that reaches full only after a delay. They also check answers to page dialogs, events
 * sent to the page as javascript: calls until destroy, the Refresh and Close buttons, and
 * main-thread delivery of the game load result.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zalvaza.gameportal.model.ZSGameInfo;
import com.zalvaza.sdk.activity.ZSWebActivity;
import com.zalvaza.sdk.manager.ZSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private ZSGameInfo game;
    private ActivityController<ZSWebActivity> controller;
    private ZSWebActivity activity;

    @Before
    public void openGame() throws Exception {
        TestSupport.waitForConfig();
        game = new ZSGameInfo();
        game.setName("Tank Battle");
        game.setH5Url("https://game.example/tank/index.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZSWebActivity.class).putExtra("game_info", game);
        controller = Robolectric.buildActivity(ZSWebActivity.class, intent).setup();
        activity = controller.get();
    }

    private android.webkit.WebView systemWebView() {
        // The wrapper exposes the platform WebView through getView. Loaded URLs and installed
        // clients are tracked on that inner view.
        return (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_view)).getView();
    }

    private ShadowWebView web() {
        return shadowOf(systemWebView());
    }

    @Test
    public void theScreenLoadsTheGameInjectsTheBridgeAndShowsTheGameWhenReady() {
        assertEquals("Tank Battle", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("https://game.example/tank/index.html", web().getLastLoadedUrl());

        // Firing onPageStarted directly makes the screen inject its bridge, loaded as a
        // javascript: URL that binds callLogin to onLogin.
        web().getWebViewClient().onPageStarted(systemWebView(), game.getH5Url(), null);
        assertTrue(web().getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(web().getLastLoadedUrl().contains("bind('callLogin', 'onLogin', [0]);"));

        // Progress 100 from the page shows only 50% and keeps the game frame hidden. The rest of
        // the bar and the switch to the game come from delayed main-looper work, which 15 seconds
        // of looper time lets run out.
        web().getWebChromeClient().onProgressChanged(systemWebView(), 100);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.loading_progress)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame_web).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.loading_progress)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_web).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.frame_loading).getVisibility());
    }

    @Test
    public void pageDialogsAreAnsweredAndFileScriptsKeepToTheirOrigin() {
        // Universal access from file URLs is off, so file pages keep to their own origin.
        assertFalse(systemWebView().getSettings().getAllowUniversalAccessFromFileURLs());

        final List<Boolean> alerts = new ArrayList<>();
        android.webkit.JsResult confirm = new android.webkit.JsResult(null);
        android.webkit.JsPromptResult prompt = new android.webkit.JsPromptResult(null);
        android.webkit.WebChromeClient chrome = web().getWebChromeClient();
        // Alerts are confirmed with true, while confirm and prompt dialogs are cancelled, so the
        // page sees them declined.
        chrome.onJsAlert(systemWebView(), game.getH5Url(), "Saved", new android.webkit.JsResult(result -> alerts.add(result.getResult())));
        chrome.onJsConfirm(systemWebView(), game.getH5Url(), "Quit?", confirm);
        chrome.onJsPrompt(systemWebView(), game.getH5Url(), "Name?", "", prompt);
        assertEquals(Arrays.asList(true), alerts);
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(prompt).wasCancelled());
    }

    @Test
    public void eventsReachThePageAsScriptsAndTheJavaCallbacksUntilTheScreenCloses() {
        List<String> events = new ArrayList<>();
        ZSSdkAgent.onJAVAEvent(TestSupport.recorder(events));

        // getEval reaches the page through posts to the main looper, so the looper is idled before
        // checking. The Java recorder receives the same event with its raw argument.
        ZSManager.getInstance().getEval().onLogin("p1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:zs.callLogin('cDE=');", web().getLastLoadedUrl());
        assertEquals("[onLogin[p1]]", events.toString());

        ZSManager.getInstance().getEval().bannerAdShow(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:zs.callBannerAdShow(2,true);", web().getLastLoadedUrl());

        // After destroy, onShow loads no new script, so the last URL is still the banner call.
        controller.destroy();
        ZSManager.getInstance().getEval().onShow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:zs.callBannerAdShow(2,true);", web().getLastLoadedUrl());
    }

    private static void click(ZSWebActivity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matches views by visible text and clicks the first match, so the labels must stay
        // Refresh and Close.
        found.get(0).performClick();
    }

    @Test
    public void refreshReopensTheSameGameAndCloseFinishes() {
        // Refresh starts a new ZSWebActivity with the same game_info extra and finishes this one
        // at once. Close finishes only after a delay within one second of looper time.
        click(activity, "Refresh");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZSWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tank Battle", ((ZSGameInfo) next.getSerializableExtra("game_info")).getName());
        assertTrue(activity.isFinishing());

        ZSWebActivity other = Robolectric.buildActivity(ZSWebActivity.class, next).setup().get();
        click(other, "Close");
        assertFalse(other.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(other.isFinishing());
    }

    @Test
    public void theGameLoadResultArrivesOnTheUiThreadOnlyAfterOnCreate() throws Exception {
        final List<Looper> results = new ArrayList<>();
        ZSSdkAgent.setGameLoad(new ZSSdkAgent.GameLoadResult() {
            @Override
            public void onResult() {
                results.add(Looper.myLooper());
            }
        });
        Thread bridge = new Thread(new Runnable() {
            @Override
            public void run() {
                // Called from a background thread, the result is posted to the main looper.
                // Nothing arrives until the looper idles, and then it arrives on the main thread.
                ZSSdkProxy.gameLoadResult();
            }
        });
        bridge.start();
        bridge.join();
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper(), results.get(0));

        // After reset, with no onCreate since, the new callback receives nothing, so the list
        // keeps its one entry.
        TestSupport.reset();
        ZSSdkAgent.setGameLoad(new ZSSdkAgent.GameLoadResult() {
            @Override
            public void onResult() {
                results.add(null);
            }
        });
        ZSSdkProxy.gameLoadResult();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
    }
}
