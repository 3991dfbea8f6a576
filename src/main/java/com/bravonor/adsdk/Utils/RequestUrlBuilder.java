/*
 * Builds the JSON text of an ad request and fills the time macro in click URLs. The request uses
 * the app id and controller held by AdCenter. The device block always carries os, osv and model;
 * androidId and imei are added only when the controller allows them.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.center.AdCenter;
import com.google.gson.JsonObject;

public class RequestUrlBuilder {
    /** The ad request: the API, the app id, the zones and the device fields the controller allows. */
    public static String buildRequest(Context ctx, String api, String adZoneId, String unionZoneId) {
        // AdCenter.init must have run first. Otherwise the controller is null and the first
        // permission check throws.
        AdCenter center = AdCenter.getInstance(ctx);
        AdCustomController controller = center.getController();
        JsonObject device = new JsonObject();
        device.addProperty("os", "android");
        device.addProperty("osv", Build.VERSION.RELEASE);
        device.addProperty("model", Build.MODEL);
        if (controller.isCanUseAndroidId()) {
            device.addProperty("androidId", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        if (controller.isCanUsePhoneState()) {
            // The value is whatever the controller returns; the default AdCustomController gives
            // an empty string.
            device.addProperty("imei", controller.getDevImei());
        }
        JsonObject request = new JsonObject();
        request.addProperty("api", api);
        request.addProperty("appId", center.getAppId());
        request.addProperty("adZoneId", adZoneId);
        request.addProperty("unionZoneId", unionZoneId);
        request.add("device", device);
        return request.toString();
    }

    /** Fills the click macro __TS__ with the click time in milliseconds. */
    public static String replaceMacros(String url) {
        // Every occurrence gets the same value. For example, a?t=__TS__&u=__TS__ ends with one
        // millisecond count in both places.
        return url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }
}
