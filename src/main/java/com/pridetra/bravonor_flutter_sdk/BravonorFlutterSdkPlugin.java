/*
 * Flutter plugin that connects a method channel to the ad SDK and to an AdInstanceManager. Setup
 * is split: onAttachedToEngine only stores the engine binding, and onAttachedToActivity then
 * builds the channel, the manager and the platform view factory, so it relies on engine attachment
 * having happened first. Dart calls initSdk, then load calls carrying an adId and posId, show
 * calls with that adId, and releaseAd to free it. The manager is shared by the view factory and
 * every ad object, and is dropped when the activity detaches.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.center.AdCenter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * Bridges the "bravonor_flutter_sdk" channel to the ad SDK. Ads are keyed by ids chosen on the Dart
 * side.
 */
public class BravonorFlutterSdkPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Assigned only in initializePlugin, so it stays null until an activity attaches.
     */
    private MethodChannel channel;


    private AdCenter adCenter;
    @Nullable
    private FlutterPlugin.FlutterPluginBinding pluginBinding;

    @Nullable
    private AdInstanceManager instanceManager;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Stored because onAttachedToActivity needs its messenger and platform view registry.
        this.pluginBinding = binding;


        Log.i("Bravonor.FlutterSdkPlugin", "onAttachedToEngine start");


    }

    @Override
    public void onAttachedToActivity(@NonNull final ActivityPluginBinding activityPluginBinding) {
        Log.i("Bravonor.FlutterSdkPlugin", "onAttachedToActivity start");

        initializePlugin(
                activityPluginBinding.getActivity(),
                pluginBinding.getBinaryMessenger(),
                pluginBinding.getPlatformViewRegistry());

    }


    /**
     * The handler goes on this channel, while AdInstanceManager builds its own channel with the
     * same name for outgoing events.
     */
    private void initializePlugin(
            final Activity activity,
            BinaryMessenger messenger,
            PlatformViewRegistry platformViewRegistry) {

        channel = new MethodChannel(messenger, "bravonor_flutter_sdk");

        channel.setMethodCallHandler(this);
        this.instanceManager = new AdInstanceManager(activity, messenger, channel);
        platformViewRegistry.registerViewFactory(
                "BravoNorAdView", new BravonorAdViewFactory(instanceManager));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.i("method chanell call", call.method);
        // The case strings must match the method names the Dart side sends, character for
        // character.
        switch (call.method) {
            case "initSdk":
                // Re-initialising releases and forgets every tracked ad first, so ids from an
                // earlier session no longer resolve.
                instanceManager.disposeAllAds();
                adCenter = AdCenter.getInstance(instanceManager.activity);
                String appId = call.argument("appId");
                Log.i("Bravonor.FlutterSdkPlugin", "method chanell call initSdk,init appid == " + appId);
                // The controller reads each permission flag from the call's arguments when the SDK
                // asks for it, unboxing the Boolean. The Dart side therefore has to send every one
                // of these keys as a bool.
                adCenter.init(instanceManager.activity, appId, new AdCustomController() {

                    @Override
                    public boolean isCanUseLocation() {
                        return call.<Boolean>argument("isCanUseLocation");
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return call.<Boolean>argument("isCanUseWifiState");
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return call.<Boolean>argument("isCanUsePhoneState");
                    }

                    @Override
                    public String getDevImei() {
                        // Uses the base controller's result; no Dart argument covers this value.
                        return super.getDevImei();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return call.<Boolean>argument("isCanUseWriteExternal");
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        return call.<Boolean>argument("canUseMacAddress");
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return call.<Boolean>argument("isCanUseAndroidId");
                    }

                    @Override
                    public boolean canUseNetworkState() {
                        return call.<Boolean>argument("canUseNetworkState");
                    }
                });
                result.success(null);
                break;
            case "loadSplashAd":
                // build() throws IllegalStateException if posId is absent.
                FlutterSplashAd splashAd = new FlutterSplashAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .build();
                // Tracking has to come before load: FlutterSplashAd.load unboxes adIdFor(this)
                // into an int and passes it to the splash activity.
                instanceManager.trackAd(splashAd, call.<Integer>argument("adId"));
                splashAd.load();
                result.success(null);
                break;
            case "loadIntertitialAd":
                FlutterInterstitialAd interstitialAd = new FlutterInterstitialAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .build();
                // Tracked before load so that the listener's events can resolve this ad's id.
                instanceManager.trackAd(interstitialAd, call.<Integer>argument("adId"));
                interstitialAd.load();
                result.success(null);
                break;
            case "showIntertitialAd":
            case "showSplashAd":
                // Both show methods share one path. An unknown id or an ad that is not an overlay
                // is skipped, and success is still returned.
                FlutterAd ad = instanceManager.adForId(call.<Integer>argument("adId"));
                if (ad instanceof FlutterAd.FlutterOverlayAd) {
                    ((FlutterAd.FlutterOverlayAd) ad).show();
                }
                result.success(null);
                break;
            case "releaseAd":
                Log.i("kaijiaplugin", "onMethodCall releaseAd " + call.argument("adId"));
                instanceManager.disposeAd(call.<Integer>argument("adId"));
                result.success(null);
                break;
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(
            @NonNull final ActivityPluginBinding activityPluginBinding) {
        // Later load calls read manager.activity, so they use the new activity.
        instanceManager.setActivity(activityPluginBinding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        // After this, onMethodCall receives nothing until a new onAttachedToActivity runs
        // initializePlugin again and creates a fresh manager.
        channel.setMethodCallHandler(null);
        instanceManager = null;
    }
}
