package com.solbeto.ad_suyi_flutter_sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/** Manages the various instances of ads we provide for flutter plugin users. */
public class AdInstanceManager {
    @NonNull
    private final MethodChannel channel;
    @NonNull
    Activity activity;
    @NonNull
    private final Map<Integer, FlutterAd> ads;


    /**
     * Outgoing events go on a channel built here from the messenger under "ad_suyi_flutter_sdk",
     * the name the plugin also listens on. The channel passed in is not kept.
     */
    AdInstanceManager(
            @NonNull Activity activity,
            @NonNull BinaryMessenger binaryMessenger,
            @NonNull MethodChannel methodChannel) {
        this.activity = activity;
        this.ads = new HashMap<>();
        this.channel = new MethodChannel(binaryMessenger, "ad_suyi_flutter_sdk");
    }


    /**
     * The first registration for an id wins. A later ad under the same id is dropped and not
     * released.
     */
    void trackAd(@NonNull FlutterAd ad, int adId) {
        if (ads.get(adId) != null) {
            return;
        }
        ads.put(adId, ad);
    }


    @Nullable
    FlutterAd adForId(int adId) {
        return ads.get(adId);
    }

    /**
     * Looks up by identity. Returns null for an untracked ad, and that null is sent to Flutter as
     * the adId.
     */
    @Nullable
    Integer adIdFor(@NonNull FlutterAd ad) {
        for (Integer adId : ads.keySet()) {
            if (ads.get(adId) == ad) {
                return adId;
            }
        }
        return null;
    }


    /**
     * Unknown ids are ignored. Destroyable ads are released before their entry is removed.
     */
    void disposeAd(int adId) {
        if (!ads.containsKey(adId)) {
            return;
        }

        Object ad = ads.get(adId);
        if (ad instanceof FlutterDestroyableAd) {
            ((FlutterDestroyableAd) ad).release();
        }
        ads.remove(adId);

    }


    /**
     * Each event sends its name twice, as the method and as eventName, next to the ad's tracked
     * id.
     */
    private void invoke(@NonNull FlutterAd ad, String eventName, Map<String, Object> arguments) {
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", eventName);
        channel.invokeMethod(eventName, arguments);
    }


    void onAdReceive(@NonNull FlutterAd ad) {
        invoke(ad, "onSucced", new HashMap<>());
    }


    void onAdExpose(@NonNull FlutterAd ad) {
        invoke(ad, "onExposed", new HashMap<>());
    }


    void onAdClick(@NonNull FlutterAd ad) {
        invoke(ad, "onClicked", new HashMap<>());
    }


    void onAdClose(@NonNull FlutterAd ad) {
        invoke(ad, "onClosed", new HashMap<>());
    }


    void onAdReward(@NonNull FlutterAd ad) {
        invoke(ad, "onRewarded", new HashMap<>());
    }


    void onAdFailed(@NonNull FlutterAd ad, @NonNull ADSuyiError error) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("code", error.getCode());
        arguments.put("message", error.getMessage());
        invoke(ad, "onFailed", arguments);
    }


    /**
     * The native ad's size as FlutterNativeAd works it out, for the Dart side to size its view.
     */
    void onNativeReceived(@NonNull FlutterAd ad, int width, int height) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("width", width);
        arguments.put("height", height);
        invoke(ad, "onReceived", arguments);
    }
}
