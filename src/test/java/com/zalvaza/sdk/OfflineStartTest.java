/*
 * Checks how the SDK starts when the configuration request cannot reach a server. The offline
 * configuration then fills ZSParam and the manager initialises. If the manifest lacks ZS_APP_ID,
 * the manager stays off.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.model.ZSParam;
import com.zalvaza.sdk.net.ZSSdkHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    /**
     * Waits for any earlier configuration request to settle before clearing the preferences, so no
     * cached configuration survives. The URL is set after reset because reset points the client
     * back at the test server; here it points where no server answers.
     */
    private void startSdk(Application app) throws Exception {
        TestSupport.waitForConfig();
        app.getSharedPreferences("zs_sdk", 0).edit().clear().commit();
        TestSupport.reset();
        ZSSdkHttp.setUrl("http://127.0.0.1:1/api/");
        ZSSdkAgent.attachBaseContext(app);
        ZSSdkAgent.initSdk(app);
    }

    @Test
    public void withoutServerTheOfflineConfigurationStartsTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startSdk(app);
        TestSupport.waitForConfig();

        assertEquals("offline_tt_app", ZSParam.tt_ad_app_id);
        assertEquals("offline_tx_rewarded_video", ZSParam.tx_rewarded_video_ad_id);
        assertEquals("0", ZSParam.portal_channel);
        assertEquals(1, ZSParam.report_channel);
        assertEquals(Collections.emptyList(), ZSParam.banner_ad_config);

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ZSSdkAgent.onCreate(activity);
        assertTrue(ZSManager.getInstance().isInit());
    }

    @Test
    public void withoutAppIdTheSdkStaysOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing ZS_APP_ID from the package meta-data before startSdk is what keeps isInit false
        // after onCreate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("ZS_APP_ID");
        startSdk(app);

        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).create().get());
        assertFalse(ZSManager.getInstance().isInit());
    }
}
