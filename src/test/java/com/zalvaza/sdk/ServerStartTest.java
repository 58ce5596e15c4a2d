/*
 * Checks that the server's configuration for this app and version fills ZSParam and is cached in
 * shared preferences. When a request is refused, the SDK falls back to that cache. With the cache
 * cleared, it falls back to the offline configuration instead.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalvaza.lib.util.ZSSharedPreferences;
import com.zalvaza.sdk.model.ZSParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServerStartTest {

    private Application app;

    @Before
    public void started() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.waitForConfig();
    }

    @Test
    public void theServersConfigurationForThisVersionIsUsedAndCached() throws Exception {
        assertEquals("server_tt_app", ZSParam.tt_ad_app_id);
        assertEquals("wx_server_app", ZSParam.wx_app_id);
        assertEquals("server_tx_interstitial", ZSParam.tx_interstitial_ad_id);
        // the entry for version 1.0 wins over the "0" entry
        assertEquals(2, ZSParam.report_channel);
        assertEquals("main", ZSParam.portal_channel);
        assertEquals(Arrays.asList(2, 1), ZSParam.interstitial_ad_config);

        // The cache stores the whole server answer as a JSON string under zs_app_info, so the
        // parameters sit under app_info.param.
        JSONObject cached = new JSONObject((String) ZSSharedPreferences.getInstance(app).getParam("zs_app_info", ""));
        assertEquals("server_tt_app", cached.getJSONObject("app_info").getJSONObject("param").getString("tt_ad_app_id"));
        // The first recorded configuration request carries the app id and channel read from the
        // manifest meta-data.
        JSONObject request = TestSupport.server.requests("ad_config/index").get(0);
        assertEquals("zsdemo", request.getString("app_id"));
        assertEquals("official", request.getString("channel"));
    }

    @Test
    public void aRefusedRequestFallsBackToTheCachedConfiguration() throws Exception {
        int accepted = TestSupport.server.requests("ad_config/index").size();
        // With a wrong secret the refused request is not added to the server's record, so the
        // count stays the same. The values still come from the cache of the earlier start.
        TestSupport.restartWith("ZS_APP_SECRET", "wrong-secret");

        assertEquals(accepted, TestSupport.server.requests("ad_config/index").size());
        assertEquals("server_tt_app", ZSParam.tt_ad_app_id);
        assertEquals(2, ZSParam.report_channel);
    }

    @Test
    public void aRefusedRequestWithoutCacheFallsBackToTheOfflineConfiguration() throws Exception {
        // Clearing the preferences removes the cache, leaving the offline values: an empty
        // wx_app_id and an empty interstitial list.
        app.getSharedPreferences("zs_sdk", 0).edit().clear().commit();
        TestSupport.restartWith("ZS_APP_SECRET", "wrong-secret");

        assertEquals("offline_tt_app", ZSParam.tt_ad_app_id);
        assertEquals("", ZSParam.wx_app_id);
        assertEquals(1, ZSParam.report_channel);
        assertTrue(ZSParam.interstitial_ad_config.isEmpty());
    }
}
