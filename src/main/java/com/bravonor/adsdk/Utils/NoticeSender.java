package com.bravonor.adsdk.Utils;

import android.content.Context;

import com.bravonor.adsdk.net.HttpRequester;

public class NoticeSender {
    /** Requests each URL with the given HTTP method, off the main thread; failures are logged. */
    public static void send(Context ctx, String[] urls, int type, String method) {
        for (String url : urls) {
            HttpRequester.request(url, method, null, type, HttpRequester.LOGGED);
        }
    }
}
