/*
 * Checks which trackers receive the game's events by reading what each one writes to the
 * Robolectric log under its own tag. The report channel picks the one attribution log that gets
 * the events, and a tracker without its id logs nothing. Custom JSON-property events reach the MTA
 * tag, and the game screen reports page resume and pause. Bugly gets the user only once the crash
 * channel configures it.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.zalvaza.gameportal.model.ZSGameInfo;
import com.zalvaza.sdk.activity.ZSWebActivity;
import com.zalvaza.sdk.model.ZSParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void started() throws Exception {
        TestSupport.waitForConfig();
    }

    /**
     * Keeps only the messages, in log order, so whole sequences can be compared with a list.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The SDK started anew with this report channel, after the permissions, with the game's
     * activation, registration, login and payment of 19.99.
     */
    private static void reportWithChannel(int channel) throws Exception {
        // restartWith resets the statics, so the channel is set on ZSParam only after the restart
        // and onCreate. The log is then cleared so only this run's events are compared.
        TestSupport.restartWith("ZS_APP_CHANNEL", "official");
        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        ZSParam.report_channel = channel;
        ShadowLog.clear();
        ZSSdkAgent.afterPermission();
        ZSSdkProxy.activeEvent();
        ZSSdkProxy.registerEvent("phone", "u1", true);
        ZSSdkProxy.loginEvent("u1");
        ZSSdkProxy.payEvent("u1", "o1", "Gem", "g1", 2, "CNY", "wechat", true, 1999);
    }

    @Test
    public void theReportChannelPicksTheOneAttributionTrackerThatGetsTheEvents() throws Exception {
        reportWithChannel(1);
        // With channel 1, AppLog gets the purchase amount as the raw 1999, while Tracking gets
        // every event and shows the payment as 1999 / 100 = 19.99.
        assertEquals(Arrays.asList("setEnableLog false", "init aid=server_ocean channel=official",
                "onEventRegister phone true", "onEventPurchase paymentType=wechat currencyType=CNY orderId=o1"
                        + " orderAmount=1999 productId=g1 productCategory=Gem success=true productCount=2"),
                logs("AppLog"));
        assertTrue(logs("Turbo").isEmpty());
        assertTrue(logs("GDTAction").isEmpty());
        assertEquals(Arrays.asList("setDebugMode false", "initWithKeyAndChannelId server_tracking ",
                "setRegisterWithAccountID u1", "setLoginSuccessBusiness u1", "setPayment Gem o1 wechat 19.99"),
                logs("Tracking"));

        reportWithChannel(2);
        assertTrue(logs("AppLog").isEmpty());
        List<String> turbo = logs("Turbo");
        // The first Turbo message is skipped, so only the register, activation and payment order
        // is fixed. The payment amount is parsed to allow rounding in its text.
        assertEquals(Arrays.asList("onRegister", "onAppActive"), turbo.subList(1, 3));
        assertEquals(19.99, Double.parseDouble(turbo.get(3).substring("onPay ".length())), 1e-4);

        reportWithChannel(3);
        assertTrue(logs("Turbo").isEmpty());
        assertEquals(Arrays.asList("init server_gdt_id channel=official", "logAction START_APP",
                "onRegister self true", "onLogin self true"), logs("GDTAction"));
    }

    @Test
    public void withoutItsIdsATrackerStaysOff() throws Exception {
        TestSupport.restartWith("ZS_APP_CHANNEL", "official");
        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        // Clearing the Turbo id after start and before any event is enough to keep the Turbo log
        // empty.
        ZSParam.turbo_app_id = "";
        ShadowLog.clear();
        ZSSdkProxy.activeEvent();
        ZSSdkProxy.registerEvent("phone", "u1", true);
        assertTrue(logs("Turbo").isEmpty());
    }

    @Test
    public void customEventsReachMtaWithTheirProperties() {
        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        ZSSdkAgent.afterPermission();
        ShadowLog.clear();
        ZSSdkProxy.onEvent("level", "{\"n\":3}");
        ZSSdkProxy.eventBegin("level", "{\"n\":3}");
        ZSSdkProxy.eventEnd("level", "");
        // A property whose JSON value is null is dropped, so the map prints as {n=4}. An empty
        // property string ends the event with a null map.
        ZSSdkProxy.onEvent("level", "{\"n\":4,\"mode\":null}");
        assertEquals(Arrays.asList("trackCustomKVEvent level {n=3}", "trackCustomBeginKVEvent level {n=3}",
                "trackCustomEndKVEvent level null", "trackCustomKVEvent level {n=4}"), logs("MTA"));
    }

    @Test
    public void theGameScreenReportsItsPagesToTurbo() {
        ZSGameInfo game = new ZSGameInfo();
        game.setH5Url("https://game.example/tank/index.html");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZSWebActivity.class).putExtra("game_info", game);
        ActivityController<ZSWebActivity> screen = Robolectric.buildActivity(ZSWebActivity.class, intent).create();
        // The activation event happens before the screen starts, and clearing the log afterwards
        // leaves only the lifecycle page reports.
        ZSSdkProxy.activeEvent();
        ShadowLog.clear();
        screen.start().resume().pause();
        assertEquals(Arrays.asList("onPageResume ZSWebActivity", "onPagePause ZSWebActivity"), logs("Turbo"));
    }

    @Test
    public void buglyGetsTheUserOnceItsAppIdIsConfigured() throws Exception {
        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        ZSSdkProxy.registerEvent("phone", "u0", true);
        // Under the default channel, registration does not set Bugly's user id. After restarting
        // with channel crash, registration sets it and putBuglyUserData stores the key.
        assertNotEquals("u0", CrashReport.getUserId());

        TestSupport.restartWith("ZS_APP_CHANNEL", "crash");
        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        ZSSdkProxy.registerEvent("phone", "u1", true);
        ZSSdkProxy.putBuglyUserData("level", "3");
        assertEquals("u1", CrashReport.getUserId());
        assertEquals("3", CrashReport.getUserData(RuntimeEnvironment.getApplication(), "level"));
    }
}
