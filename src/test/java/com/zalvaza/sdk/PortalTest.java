/*
 * Drives the game portal through ZSSdkProxy against the test server and checks the strings that
 * the recorder callback stores for each event. Setup waits for the configuration, creates an
 * activity and registers the recorder, so each test starts with an empty event list. The helpers
 * load the game list, read the server's latest request body for a path, and finish the newest
 * DownloadManager download. Listener events end in a status: 1 for a started download, 0 for a
 * finished one, 2 for an opened game and -1 for a refusal or failure.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zalvaza.gameportal.manager.ZSPortalConfig;
import com.zalvaza.gameportal.net.ZSGamePortalHttp;
import com.zalvaza.sdk.model.ZSParam;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void started() throws Exception {
        TestSupport.waitForConfig();
        app = RuntimeEnvironment.getApplication();
        ZSSdkAgent.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        ZSSdkAgent.onJAVAEvent(TestSupport.recorder(events));
    }

    private void waitForEvent(String event) throws Exception {
        TestSupport.waitFor(() -> events.contains(event));
    }

    /**
     * Returns the body of the latest request the server received on this path. It throws if none
     * arrived, so call it only after the request is known to have been sent.
     */
    private static JSONObject last(String path) {
        List<JSONObject> requests = TestSupport.server.requests(path);
        return requests.get(requests.size() - 1);
    }

    /**
     * Waits only for the first event, so callers that read events.get(0) rely on the list being
     * empty beforehand.
     */
    private void loadGames() throws Exception {
        ZSSdkProxy.getGamePortalData();
        TestSupport.waitFor(() -> !events.isEmpty());
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private long newestDownload() {
        return TestSupport.newestDownload((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * DownloadManager ends the newest download with this status.
     */
    private void finishDownload(int status) {
        long id = newestDownload();
        shadowOf(downloads().getRequest(id)).setStatus(status);
        // Setting the status does not finish the download on its own. The completion broadcast
        // carries the id, and idling the main looper delivers it before the caller asserts.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGameListComesFromTheServerOnceWithinTheExpireTime() throws Exception {
        // Counts earlier list requests first, because setup or another test may already have
        // asked. The second getGamePortalData answers at once with the same list and raises the
        // count by only one.
        int asked = TestSupport.server.requests("apk_ad/index").size();
        loadGames();
        String list = events.get(0);
        assertTrue(list, list.startsWith("onGamePortalData[0, [{"));
        assertTrue(list.contains("\"id\":101") && list.contains("\"id\":102") && list.contains("Tank Battle"));
        assertEquals("main", last("apk_ad/index").getString("channel"));

        ZSSdkProxy.getGamePortalData();
        assertEquals(list, events.get(1));
        assertEquals(asked + 1, TestSupport.server.requests("apk_ad/index").size());
    }

    @Test
    public void aChannelWithoutGamesGetsAFailure() throws Exception {
        // The server has no games for this portal channel, so the list answers with status -1.
        ZSParam.portal_channel = "nothing";
        loadGames();
        assertTrue(events.get(0).startsWith("onGamePortalData[-1, "));
    }

    @Test
    public void aGameThatIsNotInstalledIsLoggedAndDownloaded() throws Exception {
        loadGames();
        ZSSdkProxy.clickGamePortal("u1", 101);
        waitForEvent("onGamePortalListener[101, 1]");
        JSONObject click = last("apk_ad/click_log");
        assertEquals("u1", click.getString("user_id"));
        assertEquals("101", click.getString("link_id"));
        DownloadManager.Request request = downloads().getRequest(newestDownload());
        assertEquals("https://portal.example/tank.apk", shadowOf(request).getUri().toString());
        assertEquals("Tank Battle", shadowOf(request).getTitle().toString());

        finishDownload(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(events.contains("onGamePortalListener[101, 0]"));
        // The load log arrives asynchronously after the download finishes, and it must carry the
        // same log_id as the click log.
        TestSupport.waitFor(() -> !TestSupport.server.requests("apk_ad/load_log").isEmpty()
                && last("apk_ad/load_log").getString("log_id").equals(click.getString("log_id")));

        ZSSdkProxy.clickGamePortal("u1", 102);
        waitForEvent("onGamePortalListener[102, 1]");
        finishDownload(DownloadManager.STATUS_FAILED);
        assertTrue(events.contains("onGamePortalListener[102, -1]"));
    }

    @Test
    public void anInstalledGameIsOpened() throws Exception {
        // A package with a launcher activity makes game 102 count as installed. Clicking it then
        // opens that activity and queues no download.
        PackageInfo jump = new PackageInfo();
        jump.packageName = "com.example.jump";
        shadowOf(app.getPackageManager()).installPackage(jump);
        ComponentName main = new ComponentName("com.example.jump", "com.example.jump.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        loadGames();
        ZSSdkProxy.clickGamePortal("u1", 102);
        waitForEvent("onGamePortalListener[102, 2]");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void refusedClicksFailWithoutADownload() throws Exception {
        loadGames();
        // These refusals are reported without waiting. They cover an empty user id, an unknown
        // game id, and a second click on 101 while its first download is pending; together with
        // the first, that gives two -1 events for 101.
        ZSSdkProxy.clickGamePortal("", 101);
        assertTrue(events.contains("onGamePortalListener[101, -1]"));

        ZSSdkProxy.clickGamePortal("u1", 999);
        assertTrue(events.contains("onGamePortalListener[999, -1]"));

        ZSSdkProxy.clickGamePortal("u1", 101);
        ZSSdkProxy.clickGamePortal("u1", 101);
        assertEquals(2, events.stream().filter("onGamePortalListener[101, -1]"::equals).count());

        // With the limit at one and 101 already downloading, 102 is refused and only one download
        // request exists.
        ZSPortalConfig.setMaxDownNum(1);
        ZSSdkProxy.clickGamePortal("u1", 102);
        assertTrue(events.contains("onGamePortalListener[102, -1]"));
        waitForEvent("onGamePortalListener[101, 1]");
        assertEquals(1, downloads().getRequestCount());

        // With a wrong portal secret the server refuses the click, so the second -1 for 102
        // arrives asynchronously.
        ZSGamePortalHttp.setSecret("wrong-secret");
        ZSPortalConfig.setMaxDownNum(3);
        ZSSdkProxy.clickGamePortal("u1", 102);
        TestSupport.waitFor(() -> events.stream().filter("onGamePortalListener[102, -1]"::equals).count() == 2);
    }
}
