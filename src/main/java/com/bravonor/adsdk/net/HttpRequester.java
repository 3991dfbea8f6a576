/*
 * Runs HTTP requests on a shared cached thread pool and answers each one on the main thread
 * through a ReqCallBack, tagged with the caller's type number. requestApiAd is the ad call built
 * on request. LOGGED serves requests whose answer is not awaited, such as reports. copy is the
 * stream loop that request and download share.
 */
package com.bravonor.adsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravonor.adsdk.R;
import com.bravonor.adsdk.api.Interface.ReqCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequester {
    /**
     * The limit applies to connecting and to each read, so a stalled server fails after about 10
     * seconds per phase instead of hanging.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * A cached pool makes threads as needed and reuses idle ones, so a burst of notices does not
     * queue behind one thread.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /** For requests whose answer nobody waits for: failures are logged. */
    public static final ReqCallBack<String> LOGGED = new ReqCallBack<String>() {
        @Override
        public void onReqSuccess(int type, String value) {
        }

        @Override
        public void onReqFailed(int type, String value) {
            Log.w("Bravonor.Http", "request " + type + " failed: " + value);
        }
    };

    /** POSTs the encoded ad request; the answer is type 13. */
    public static void requestApiAd(Context ctx, String payload, ReqCallBack<String> callBack) {
        // The server address is the bravonor_ad_server string resource with /api/ad appended.
        request(ctx.getString(R.string.bravonor_ad_server) + "/api/ad", "POST", payload, 13, callBack);
    }

    /**
     * Sends one request off the main thread and answers on the main thread with the body, or
     * with the error (time-outs and statuses other than 200 included).
     */
    public static void request(String url, String method, String body, int type, ReqCallBack<String> callBack) {
        // The handler is created on the calling thread but bound to the main looper. Callbacks
        // therefore reach the main thread whichever thread called.
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(method);
                // A null body, as notices send, opens no output stream. Any other body is written
                // as UTF-8 before the status is read.
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Only 200 counts as success. Any other status, 204 included, becomes an
                // IOException and reaches onReqFailed as its text.
                if (connection.getResponseCode() != 200) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    copy(in, reply);
                }
                // Decodes the body as UTF-8 whatever charset the response declares.
                String value = reply.toString("UTF-8");
                main.post(() -> callBack.onReqSuccess(type, value));
            } catch (IOException e) {
                // The failure value is e.toString(): the exception's class name followed by its
                // message.
                main.post(() -> callBack.onReqFailed(type, e.toString()));
            }
        });
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read with a non-empty buffer returns at least 1 or -1, so the loop ends at end of
        // stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
