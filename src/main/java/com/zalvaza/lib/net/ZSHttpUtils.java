/*
 * Runs each POST as a task on a shared thread pool. The JSON is turned to text on the caller's
 * thread before the task starts, so later changes to the JSONObject do not reach the request. The
 * reply is read whole, then parsed. Failures are logged from the worker thread even without a
 * listener, and with no listener nothing is posted to the main thread.
 */
package com.zalvaza.lib.net;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zalvaza.lib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * JSON POSTs to the SDK's servers. The body is signed with a header sign = lower-case hex MD5 of
 * (body + secret); the answer reaches the listener on the main thread.
 */
public class ZSHttpUtils {

    public interface JSONRequestListener {
        void onSuccess(JSONObject result);

        void onFail(String message);
    }

    /**
     * Milliseconds for both the connect wait and each read wait; a phase that stalls past 15 000
     * ms throws and ends in onFail.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent requests are not
     * capped.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Sends and drops the answer.
     */
    public static void zsPost(Application application, String url, JSONObject data, String secret) {
        zsPost(application, url, data, secret, null);
    }

    /**
     * An HTTP 200 whose body is a JSON object goes to onSuccess; any other status, an I/O error or
     * a body that does not parse goes to onFail.
     */
    public static void zsPost(Application application, final String url, JSONObject data, final String secret,
                              final JSONRequestListener listener) {
        final String body = data.toString();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // A null secret counts as no secret. The hash covers the same string whose
                    // UTF-8 bytes are written next, so the header and the body must come from one
                    // value.
                    conn.setRequestProperty("sign", md5(body + (secret == null ? "" : secret)));
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int code = conn.getResponseCode();
                    // Statuses of 400 and above expose their body through getErrorStream, which
                    // can be null; that reads as empty text, e.g. a bare 404 gives the message
                    // "HTTP 404 ".
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = in == null ? "" : read(in);
                    conn.disconnect();
                    // Only 200 counts as success, so 201 or 204 go to onFail; a 200 whose text is
                    // not a JSON object throws here and the catch below sets the error.
                    if (code == HttpURLConnection.HTTP_OK) {
                        result = new JSONObject(text);
                        error = null;
                    } else {
                        error = "HTTP " + code + " " + text;
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                if (error != null) {
                    Logger.e("zsPost %s failed: %s", url, error);
                }
                if (listener == null) {
                    return;
                }
                final JSONObject response = result;
                final String message = error;
                // result is non-null only on the success path, so the posted task picks onSuccess
                // or onFail by it alone.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFail(message);
                        }
                    }
                });
            }
        });
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff keeps negative bytes positive, so -1 prints as ff and the 16-byte
            // digest gives 32 hex characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // All bytes are gathered before decoding, so a UTF-8 character split across two 4096-byte
        // reads still decodes whole.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
