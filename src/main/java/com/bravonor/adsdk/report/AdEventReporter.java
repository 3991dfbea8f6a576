package com.bravonor.adsdk.report;

import android.content.Context;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** Sends ad events and failures, with the slot's bean, to the ad server's report endpoint. */
public class AdEventReporter {
    public static void report(Context ctx, LocalChooseBean bean, AdEventType type) {
        send(ctx, bean, type.name());
    }

    /** Reports the failure the bean holds, then tells the splash listener its message. */
    public static void reportFailure(Context ctx, LocalChooseBean bean, KjSplashAdListener splashListener,
                                     BaseAgainAssignAdsListener againAssignListener) {
        send(ctx, bean, "FAILURE");
        splashListener.onFailed(bean.getExcpMsg());
    }

    private static void send(Context ctx, LocalChooseBean bean, String event) {
        JsonObject body = new Gson().toJsonTree(bean).getAsJsonObject();
        body.addProperty("event", event);
        HttpRequester.request(ctx.getString(R.string.bravonor_ad_server) + "/report", "POST", body.toString(),
                14, HttpRequester.LOGGED);
    }
}
