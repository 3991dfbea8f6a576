/*
 * Keeps a map from Dart-chosen integer ad ids to FlutterAd objects and turns ad lifecycle
 * callbacks into method calls sent back to Dart. Ads are registered with trackAd, looked up by id
 * or by identity, and released through disposeAd or disposeAllAds. Each event method finds the id
 * by scanning the map, so an ad must be tracked before it reports events or Dart receives a null
 * adId. The activity field is read by the ad classes when they load.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
     * Outgoing events go on a channel built here from the messenger under "bravonor_flutter_sdk",
     * the name the plugin also listens on. The channel passed in is not kept.
     */
    AdInstanceManager(
            @NonNull Activity activity,
            @NonNull BinaryMessenger binaryMessenger,
            @NonNull MethodChannel methodChannel) {
        this.activity = activity;
        this.ads = new HashMap<>();
        this.channel = new MethodChannel(binaryMessenger, "bravonor_flutter_sdk");
    }


    void setActivity(@NonNull Activity activity) {
        this.activity = activity;
    }


    /**
     * First registration wins: if the id is already in use, the new ad is neither stored nor ever
     * released here.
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
     * Linear scan that compares by reference, not equals; an untracked ad yields null.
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
     * Ids that are not tracked are ignored, so releasing the same id twice does nothing. Only
     * FlutterDestroyableAd instances get release().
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

    public void disposeAllAds() {
        for (Map.Entry<Integer, FlutterAd> entry : ads.entrySet()) {
            if (entry.getValue() != null && entry.getValue() instanceof FlutterDestroyableAd) {
                ((FlutterDestroyableAd) entry.getValue()).release();
            }
        }
        // Cleared after the loop rather than by removing inside it, which would make the HashMap
        // iteration throw ConcurrentModificationException.
        ads.clear();
    }


    /**
     * eventName repeats the method name, e.g. an ad tracked as 3 that loads sends onSucced with
     * {adId: 3, eventName: onSucced}.
     */
    void onAdReceive(@NonNull FlutterAd ad) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", "onSucced");
        channel.invokeMethod("onSucced", arguments);
    }


    void onAdExpose(@NonNull FlutterAd ad) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", "onExposed");
        channel.invokeMethod("onExposed", arguments);
    }


    void onAdClick(@NonNull FlutterAd ad) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", "onClicked");
        channel.invokeMethod("onClicked", arguments);
    }


    void onAdClose(@NonNull FlutterAd ad) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", "onClosed");
        channel.invokeMethod("onClosed", arguments);
    }


    void onAdFailed(@NonNull FlutterAd ad) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", "onFailed");
        channel.invokeMethod("onFailed", arguments);
    }
}
