/*
 * Exercises ZSSdkProxy's non-ad calls under Robolectric with the same setup as the ad cases: wait
 * on TestSupport, start an activity, hand it to ZSSdkAgent.onCreate and collect emitted scripts in
 * order. Checks go against Android shadows for system info, battery, clipboard, vibration, toasts,
 * dialogs, downloads, connectivity broadcasts and logs, and against ZSEntryActivity for answers
 * coming back. Text inside scripts is expected in Base64, and several answers are posted, so the
 * main looper is idled before they are read.
 */
package com.zalvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalvaza.sdk.authorize.WeiXin;
import com.zalvaza.sdk.authorize.ZSEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private Application app;
    private Activity activity;
    private final List<String> scripts = new ArrayList<>();

    @Before
    public void started() throws Exception {
        TestSupport.waitForConfig();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZSSdkAgent.onCreate(activity);
        ZSSdkAgent.onJSEvent(scripts::add);
    }

    /**
     * Decodes a Base64 string without line breaks, as getSystemInfoStr returns it, into text for
     * JSONObject.
     */
    private static String text(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP));
    }

    @Test
    public void systemInfoIsBase64JsonAndEmptyBeforeInit() throws Exception {
        JSONObject info = new JSONObject(text(ZSSdkProxy.getSystemInfoStr()));
        assertEquals(android.os.Build.MODEL, info.getString("model"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        // The two heights must match in this environment; screenWidth is compared with the
        // activity's own display metrics.
        assertEquals(info.getInt("screenHeight"), info.getInt("windowHeight"));
        assertEquals("android", info.getString("platform"));
        assertEquals(1, info.getInt("SDKVersion"));
        assertEquals("1.0", info.getString("version"));
        assertTrue(info.has("language") && info.has("brand") && info.has("bluetoothEnabled")
                && info.has("locationEnabled") && info.has("wifiEnabled"));

        TestSupport.reset();
        // After reset the call returns empty text instead of failing.
        assertEquals("", ZSSdkProxy.getSystemInfoStr());
    }

    @Test
    public void deviceValuesComeFromAndroid() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The result is a percentage of level over scale: 45 * 100 / 50 = 90.
        assertEquals(90, ZSSdkProxy.getBatteryInfo());
        assertEquals(1, ZSSdkProxy.getVersionCode());
        assertEquals("official", ZSSdkProxy.getZSChannel());

        ZSSdkProxy.setClipboardData("abc");
        ZSSdkProxy.getClipboardData();
        shadowOf(Looper.getMainLooper()).idle();
        // The clipboard answer is posted, so it exists only after idling, and the copied text
        // comes back Base64-encoded in single quotes.
        assertEquals("zs.callOnClipBoardData('YWJj');", scripts.get(0));

        ZSSdkProxy.login();
        ZSSdkProxy.login();
        assertTrue(scripts.get(1).startsWith("zs.callLogin('"));
        // Two logins emit identical scripts, so the login value stays the same across calls.
        assertEquals(scripts.get(1), scripts.get(2));
    }

    @Test
    public void vibrationToastsAndDialogsShow() {
        ZSSdkProxy.vibrate(200);
        // The duration passes through in milliseconds.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        ZSSdkProxy.showToast("saved", 0);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        ZSSdkProxy.showModal("Quit?", "Progress is kept", false, "No", 0xFFFF0000, "Yes", 0xFF00AA00);
        AlertDialog modal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Progress is kept", shadowOf(modal).getMessage().toString());
        // With the third argument false the negative button is hidden, and the last color is
        // applied to the positive button's text.
        assertEquals(View.GONE, modal.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(0xFF00AA00, modal.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());

        ZSSdkProxy.showLoading("Loading", true);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Even with true as the second argument, the loading dialog does not close on an outside
        // touch; hideLoading dismisses it.
        assertFalse(shadowOf(loading).isCancelableOnTouchOutside());
        ZSSdkProxy.hideLoading();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aFileIsDownloadedIntoDownloads() {
        ZSSdkProxy.downloadFile("https://cdn.example/level2.zip", "level2.zip");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(TestSupport.newestDownload(manager));
        assertEquals("https://cdn.example/level2.zip", shadowOf(request).getUri().toString());
        // The request keeps the given URL and saves under the given name in a Download folder.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/level2.zip"));
    }

    @Test
    public void networkChangesReachTheGame() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Each connectivity broadcast yields one script with the connected flag and the Base64
        // network kind; the shadow network is replaced between the two, and idling lets each
        // report through.
        assertEquals(Arrays.asList("zs.callOnNetworkStatusChange(true,'d2lmaQ==');",
                "zs.callOnNetworkStatusChange(false,'bm9uZQ==');"), scripts);
    }

    @Test
    public void weChatRequestsStopAtTheInstallCheckAndItsAnswersReachTheGame() {
        // The log is cleared so the count below sees only these two calls.
        ShadowLog.clear();
        ZSSdkProxy.shareAppMessage("Come play", "", 0);
        ZSSdkProxy.authorize(0, "state1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scripts.isEmpty());
        // Neither call reaches the game: each logs the not-installed line once, two in all.
        assertEquals(2, ShadowLog.getLogsForTag("ZSSdk").stream().filter(l -> l.msg.equals("WeiXin is not installed")).count());

        ZSEntryActivity entry = Robolectric.buildActivity(ZSEntryActivity.class).create().get();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        auth.state = "state1";
        entry.onResp(auth);
        // An auth response brings code and state back Base64-encoded after a leading 0, and
        // finishes the entry activity.
        assertEquals("zs.callOnAuthorize(0,'Y29kZTE=','c3RhdGUx');", scripts.get(0));
        assertTrue(entry.isFinishing());

        ZSEntryActivity share = Robolectric.buildActivity(ZSEntryActivity.class).create().get();
        share.onResp(new SendMessageToWX.Resp());
        // A share response emits no script but still finishes its activity.
        assertEquals(1, scripts.size());
        assertTrue(share.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageShareSendsOnlyAFileThatDecodesAsAnImage() throws Exception {
        final List<BaseReq> sent = new ArrayList<>();
        Field api = WeiXin.class.getDeclaredField("sAPI");
        api.setAccessible(true);
        // Replaces WeiXin's private static sAPI with a dynamic proxy that records each sendReq
        // request and answers true to every boolean method and null to the rest.
        api.set(null, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));

        File notes = new File(app.getFilesDir(), "notes.png");
        Files.write(notes.toPath(), "not an image".getBytes());
        ZSSdkProxy.shareAppMessage("", notes.getPath(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A file named .png whose bytes are not an image is not shared at all.
        assertTrue(sent.isEmpty());

        File shot = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // NATIVE graphics mode makes this a real 264 by 132 PNG that decodes.
            Bitmap.createBitmap(264, 132, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZSSdkProxy.shareAppMessage("", shot.getPath(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The third shareAppMessage argument becomes the request's scene.
        assertEquals(1, ((SendMessageToWX.Req) sent.get(0)).scene);
    }

    @Test
    public void exitMiniProgramClosesTheGame() {
        ZSSdkProxy.exitMiniProgram();
        // exitMiniProgram finishes the activity the SDK was given.
        assertTrue(activity.isFinishing());
    }
}
