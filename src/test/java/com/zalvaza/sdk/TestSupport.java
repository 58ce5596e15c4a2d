/*
 * Starts the test server once and snapshots the SDK's static fields, restoring them on every
 * reset. Also restarts the SDK with changed manifest meta-data and polls conditions while running
 * the main looper. Reset must come before the SDK starts, which TestApp and restartWith both do,
 * because it also points both HTTP clients at the server. waitForConfig then blocks until the
 * manager's initData flag is true.
 */
package com.zalvaza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Looper;

import com.zalvaza.gameportal.net.ZSGamePortalHttp;
import com.zalvaza.sdk.manager.ZSManager;
import com.zalvaza.sdk.net.ZSSdkHttp;
import com.zalvaza.server.ZSStubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class TestSupport {

    public static ZSStubServer server;
    private static String serverUrl;

    /**
     * Classes whose static fields carry SDK state from one test to the next. Every non-synthetic
     * static field of each one is captured on the first reset.
     */
    private static final String[] STATEFUL = {
            "com.zalvaza.sdk.manager.ZSManager", "com.zalvaza.gameportal.manager.ZSManager",
            "com.zalvaza.gameportal.manager.ZSPortalConfig", "com.zalvaza.sdk.model.ZSParam",
            "com.zalvaza.sdk.ad.ZSAdProxy", "com.zalvaza.sdk.authorize.WeiXin", "com.zalvaza.sdk.ZSSdkProxy",
            "com.zalvaza.sdk.statistics.Bugly", "com.zalvaza.sdk.statistics.Mta",
            "com.zalvaza.sdk.statistics.OceanEngine", "com.zalvaza.sdk.statistics.Turbo",
            "com.zalvaza.sdk.statistics.TrackingSdk", "com.zalvaza.sdk.statistics.GDTActionSdk",
            "com.zalvaza.lib.ZSConfig"};
    /**
     * Values captured on the first reset, keyed by field. Collections and maps are kept as the
     * same objects, which is why reset empties them instead of replacing them.
     */
    private static final Map<Field, Object> INITIAL = new HashMap<>();

    /**
     * Puts the SDK's statics back as they were before the first test, and points both clients at
     * the stand-in server (started once).
     */
    public static void reset() {
        try {
            if (server == null) {
                server = new ZSStubServer("stubs/zs-server.json");
                serverUrl = server.start();
                for (String name : STATEFUL) {
                    for (Field field : Class.forName(name).getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            INITIAL.put(field, field.get(null));
                        }
                    }
                }
            }
            // Collections and maps are emptied in place, so a final field holding one is emptied
            // even though set is skipped for it. Each non-final field is written back, which also
            // undoes any reassignment an earlier test made.
            for (Map.Entry<Field, Object> entry : INITIAL.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                }
                if (!Modifier.isFinal(entry.getKey().getModifiers())) {
                    entry.getKey().set(null, value);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Done on every reset, not just the first, so a URL changed by an earlier test is
        // replaced.
        ZSSdkHttp.setUrl(serverUrl);
        ZSGamePortalHttp.setUrl(serverUrl);
    }

    /**
     * Starts the SDK again, as ZSApplication does, with one manifest meta-data value changed.
     */
    public static void restartWith(String key, String value) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is changed before the restart so initSdk reads the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
        reset();
        ZSSdkAgent.attachBaseContext(app);
        ZSSdkAgent.initSdk(app);
        waitForConfig();
    }

    /**
     * The id of the newest download DownloadManager holds.
     */
    public static long newestDownload(DownloadManager manager) {
        Cursor cursor = manager.query(new DownloadManager.Query());
        // Starting at -1 means an empty download table yields -1. Otherwise the largest id wins.
        long id = -1;
        while (cursor.moveToNext()) {
            id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return id;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before sleeping, so one that already holds returns without
        // idling. Each round sleeps 10 ms and then runs queued main-looper tasks, which background
        // work posts to.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits until the configuration request has answered, from the server or the fallback.
     */
    public static void waitForConfig() throws Exception {
        // initData is private, so it is read through reflection on the singleton.
        final Field initData = ZSManager.class.getDeclaredField("initData");
        initData.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return (Boolean) initData.get(ZSManager.getInstance());
            }
        });
    }

    /**
     * A Java callback that records each event as its name and arguments, such as
     * "onLogin[p1]".
     */
    public static ZSSdkAgent.JAVAEvalCallback recorder(final List<String> events) {
        return (ZSSdkAgent.JAVAEvalCallback) Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[]{ZSSdkAgent.JAVAEvalCallback.class}, (proxy, method, args) -> {
                    // Calls declared by Object stay out of the event list. equals is answered by
                    // identity and the other calls get the identity hash.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    // A call without arguments has args null and is recorded as name[]. Otherwise
                    // Arrays.toString gives forms such as onGamePortalListener[101, 1].
                    events.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return null;
                });
    }
}
