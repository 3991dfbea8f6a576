/*
 * Connects a Flutter method channel to the ad SDK. The engine binding is stored first, and the
 * channel handler and AdInstanceManager are only created once an activity attaches. Each load call
 * builds an ad through its Builder, registers it with the manager under the Dart-supplied adId,
 * then calls load(). The manager later sends that ad's events back to Dart under the same id, and
 * show and release calls find the ad again by that id. After a configuration change only the
 * manager's activity is swapped, so the tracked ads survive a rotation.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Bridges the "ad_suyi_flutter_sdk" channel to the ad SDK. Ads are keyed by ids chosen on the Dart
 * side.
 */
public class ADSuyiMobileAdsPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Created in initializePlugin and given this plugin as handler; onDetachedFromActivity clears
     * the handler so no further calls reach onMethodCall.
     */
    private MethodChannel channel;

    /**
     * Set by onAttachedToEngine and read by onAttachedToActivity for its messenger, so the engine
     * must attach before the activity does.
     */
    @Nullable
    private FlutterPlugin.FlutterPluginBinding pluginBinding;

    /**
     * Null before an activity attaches and again after onDetachedFromActivity; it holds the
     * id-to-ad map that every channel method and the native view factory read.
     */
    @Nullable
    private AdInstanceManager instanceManager;

    /**
     * Registers under factoryId a platform-view factory that returns the tracked FlutterNativeAd
     * whose adId is the creation args. The plugin must have been added to the engine.
     */
    public static void registerNativeAdFactory(FlutterEngine flutterEngine, String factoryId) {
        // The factory keeps this plugin instance and reads its instanceManager only when a view is
        // created, so it sees whichever manager exists at that moment.
        ADSuyiMobileAdsPlugin plugin =
                (ADSuyiMobileAdsPlugin) flutterEngine.getPlugins().get(ADSuyiMobileAdsPlugin.class);
        flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory(factoryId,
                new PlatformViewFactory() {
                    @Override
                    public PlatformView create(Context context, int viewId, Object args) {
                        // The creation args must be the Integer id of an ad loaded through
                        // loadNativeAd, because the tracked ad is cast to FlutterNativeAd to serve
                        // as the platform view.
                        return (FlutterNativeAd) plugin.instanceManager.adForId((Integer) args);
                    }
                });
    }

    /**
     * Only keeps the binding. The channel and manager are set up once an activity attaches,
     * because ads need one.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.pluginBinding = binding;
        Log.i("ADSuyi.FlutterSdkPlugin", "onAttachedToEngine start");
    }

    /**
     * Relies on onAttachedToEngine having run first to supply the messenger.
     */
    @Override
    public void onAttachedToActivity(@NonNull final ActivityPluginBinding activityPluginBinding) {
        Log.i("ADSuyi.FlutterSdkPlugin", "onAttachedToActivity start");
        // The activity passed here is kept by the manager, and ads such as the splash start their
        // own screens from it.
        initializePlugin(activityPluginBinding.getActivity(), pluginBinding.getBinaryMessenger());
    }

    private void initializePlugin(final Activity activity, BinaryMessenger messenger) {
        // AdInstanceManager opens its own channel under this same name for outgoing events, so
        // Dart sends calls and receives events on one name.
        channel = new MethodChannel(messenger, "ad_suyi_flutter_sdk");
        channel.setMethodCallHandler(this);
        // A new manager starts with an empty id map, so ads tracked by an earlier manager are no
        // longer reachable.
        this.instanceManager = new AdInstanceManager(activity, messenger, channel);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.i("method chanell call", call.method);
        // Each ad is tracked before load(), because its events look up its id.
        switch (call.method) {
            case "loadSplashAd":
                // build() throws IllegalStateException when posId is missing, and the image names
                // may be null.
                FlutterSplashAd splashAd = new FlutterSplashAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .setImgName(call.<String>argument("imgName"))
                        .setImgLogoName(call.<String>argument("imgLogoName"))
                        .setIsRepeatApplyPermission(call.<Boolean>argument("isRepeatApplyPermission"))
                        .build();
                // If the id is already tracked, trackAd keeps the earlier ad, and adIdFor then
                // finds no id for this new one.
                instanceManager.trackAd(splashAd, call.<Integer>argument("adId"));
                splashAd.load();
                // Success only means loading has started; whether an ad arrived reaches Dart later
                // as an onSucced or onFailed event from the manager.
                result.success(null);
                break;
            case "loadFullScreenVodAd":
                FlutterFullScreenVodAd fullScreenVodAd = new FlutterFullScreenVodAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .build();
                instanceManager.trackAd(fullScreenVodAd, call.<Integer>argument("adId"));
                fullScreenVodAd.load();
                result.success(null);
                break;
            case "loadInterstitialAd":
                FlutterInterstitialAd interstitialAd = new FlutterInterstitialAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .build();
                instanceManager.trackAd(interstitialAd, call.<Integer>argument("adId"));
                interstitialAd.load();
                result.success(null);
                break;
            case "loadRewardVodAd":
                FlutterRewardVodAd rewardVodAd = new FlutterRewardVodAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .build();
                instanceManager.trackAd(rewardVodAd, call.<Integer>argument("adId"));
                rewardVodAd.load();
                result.success(null);
                break;
            case "loadNativeAd":
                // adWidth and adHeight are passed to the builder as the Double values Dart sent,
                // without conversion.
                FlutterNativeAd nativeAd = new FlutterNativeAd.Builder()
                        .setManager(instanceManager)
                        .setAdPosId(call.<String>argument("posId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .setAdWidth(call.<Double>argument("adWidth"))
                        .setAdHeight(call.<Double>argument("adHeight"))
                        .build();
                instanceManager.trackAd(nativeAd, call.<Integer>argument("adId"));
                nativeAd.load();
                result.success(null);
                break;
            // The three show names share one path, so the name Dart uses does not have to match
            // the ad's kind; any overlay ad tracked under the id is shown.
            case "showFullScreenVodAd":
            case "showInterstitialAd":
            case "showRewardVodAd":
                // Unknown ids and non-overlay ads are skipped, and success is still returned.
                FlutterAd ad = instanceManager.adForId(call.<Integer>argument("adId"));
                if (ad instanceof FlutterAd.FlutterOverlayAd) {
                    ((FlutterAd.FlutterOverlayAd) ad).show();
                }
                result.success(null);
                break;
            case "releaseAd":
                // disposeAd releases ads that implement FlutterDestroyableAd before removing them,
                // and the id can then be used by a later load call.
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
        // FlutterSplashAd reads manager.activity when load() runs, so splashes loaded after a
        // rotation start from the new activity.
        instanceManager.activity = activityPluginBinding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // Dropping the manager discards its id map; a later onAttachedToActivity builds a new
        // channel and manager.
        channel.setMethodCallHandler(null);
        instanceManager = null;
    }
}
