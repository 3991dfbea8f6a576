/*
 * Checks the plugin that turns Dart calls on its channel into ADSuyi ads and reports each ad's
 * lifecycle back to Dart as method calls named after the event. setUp attaches the engine to an
 * activity before adding the plugin and registers the native-ad view factory. Tests drive the
 * plugin through call, which sends one method and then runs the main looper, where the ad
 * callbacks are posted. eventsOf reads back the calls for one ad id, and tapOverlay clicks inside
 * the full-screen dialog an ad shows.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.admobiletop.adsuyi.ad.ADSuyiAd;
import cn.admobiletop.adsuyi.util.ADSuyiDisplayUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ADSuyiMobileAdsPluginTest {
    private static final String CHANNEL = "ad_suyi_flutter_sdk";
    private Activity activity;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FlutterEngine(activity);
        // Attaching first means the plugin is bound to this activity as soon as it is added.
        engine.getPlugins().attachToActivity(activity);
        engine.getPlugins().add(new ADSuyiMobileAdsPlugin());
        ADSuyiMobileAdsPlugin.registerNativeAdFactory(engine, "adFactoryExample");
    }

    /** Dart side: a call with key/value arguments, then the main thread runs what it posted. */
    private void call(String method, Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Arguments alternate key then value; an odd count would index past the end of the
            // array.
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        assertEquals("success", engine.getDartExecutor().call(CHANNEL, method, args).status);
        // ADSuyiAd posts loads, taps and closes to a main-thread handler, so events arrive only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events the Android side sent for one ad, oldest first. */
    private List<MethodCall> eventsOf(int adId) {
        List<MethodCall> events = new ArrayList<>();
        for (MethodCall event : engine.getDartExecutor().invoked(CHANNEL)) {
            if (Integer.valueOf(adId).equals(event.argument("adId"))) {
                // Each event is sent as a method whose name is repeated in the eventName argument.
                assertEquals(event.method, event.argument("eventName"));
                events.add(event);
            }
        }
        return events;
    }

    private List<String> eventNames(int adId) {
        List<String> names = new ArrayList<>();
        for (MethodCall event : eventsOf(adId)) {
            names.add(event.method);
        }
        return names;
    }

    /** Taps the shown overlay ad (0) or its close control (1). */
    private void tapOverlay(int child) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fullScreenVideoLoadsShowsTakesATapAndCloses() {
        call("loadFullScreenVodAd", "adId", 1, "posId", "pos-1", "sceneId", "home");
        assertEquals(List.of("onSucced"), eventNames(1));
        assertEquals("loadAd pos-1 scene home", ShadowLog.getLogsForTag("ADSuyi").get(0).msg);

        call("showFullScreenVodAd", "adId", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapOverlay(0);
        tapOverlay(1);
        // The tap on the ad reports onClicked; the close button dismisses the dialog before
        // onClosed is posted.
        assertEquals(List.of("onSucced", "onExposed", "onClicked", "onClosed"), eventNames(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        call("loadInterstitialAd", "adId", 2, "posId", "pos-2", "sceneId", "home");
        assertEquals("插屏广告获取成功", ShadowToast.getTextOfLatestToast());
        call("showInterstitialAd", "adId", 2);
        tapOverlay(1);
        assertEquals(List.of("onSucced", "onExposed", "onClosed"), eventNames(2));
    }

    @Test
    public void rewardVideoRewardsBeforeItCloses() {
        call("loadRewardVodAd", "adId", 3, "posId", "pos-3", "sceneId", "home");
        call("showRewardVodAd", "adId", 3);
        tapOverlay(1);
        // onRewarded comes before onClosed because the reward ad's close reports the reward first.
        assertEquals(List.of("onSucced", "onExposed", "onRewarded", "onClosed"), eventNames(3));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeAdShowsInTheRegisteredFactorysViewAndReportsItsSizeInDp() {
        call("loadNativeAd", "adId", 4, "posId", "pos-4", "sceneId", "home",
                "adWidth", 300.6, "adHeight", 0.0);
        ViewGroup view = (ViewGroup) engine.getPlatformViewsController().getRegistry()
                .create("adFactoryExample", 7, 4).getView();

        assertEquals(1, view.getChildCount());
        assertEquals(List.of("onSucced", "onReceived", "onExposed"), eventNames(4));
        MethodCall size = eventsOf(4).get(1);
        // 300.6 is reported as 300, so the fraction is dropped, not rounded up.
        assertEquals(300, (int) size.argument("width"));
        assertEquals(ADSuyiDisplayUtil.px2dp(view.getMeasuredHeight()), (int) size.argument("height"));
        // With adHeight 0 the ad view's height is 9/16 of its width, so the measured height is
        // positive and comes back converted to dp.
        assertTrue(view.getMeasuredHeight() > 0);
    }

    @Test
    public void splashActivityAsksForPermissionsThenShowsTheAdAndFinishesOnClose() {
        call("loadSplashAd", "adId", 5, "posId", "pos-5", "imgName", "ic_notify",
                "imgLogoName", "bravonor_sdk_logo", "isRepeatApplyPermission", false);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();

        assertEquals(R.drawable.ic_notify, shadowOf(splash.findViewById(R.id.rlBackground)
                .getBackground()).getCreatedFromResId());
        ImageView logo = splash.findViewById(R.id.ivLogo);
        assertEquals(R.drawable.bravonor_sdk_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing loads while the permission request is unanswered.
        assertEquals(List.of(), eventNames(5));
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onSucced", "onExposed"), eventNames(5));
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.flContainer)).getChildCount());

        // The countdown ticks with 5000, 4000, 3000, 2000 and 1000 ms left, one second apart; at
        // 0, five seconds after exposure, it closes and the splash activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("onSucced", "onExposed", "onClosed"), eventNames(5));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterARotationTheInterstitialShowsOverTheNewActivity() {
        ADSuyiMobileAdsPlugin plugin = (ADSuyiMobileAdsPlugin) engine.getPlugins().get(ADSuyiMobileAdsPlugin.class);
        Activity rotated = Robolectric.buildActivity(Activity.class).setup().get();
        // A configuration change detaches the plugin from the old activity and reattaches it to
        // the new one.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(rotated));
        call("loadInterstitialAd", "adId", 9, "posId", "pos-9", "sceneId", "home");
        call("showInterstitialAd", "adId", 9);
        // The dialog wraps its activity in a themed context, so the base context is compared, and
        // it must be the new activity.
        assertSame(rotated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void releasedAdSendsNoMoreEventsAndIsForgotten() {
        call("loadRewardVodAd", "adId", 6, "posId", "pos-6", "sceneId", "home");
        call("showRewardVodAd", "adId", 6);
        Dialog shown = ShadowDialog.getLatestDialog();
        call("releaseAd", "adId", 6);
        // The tap still dismisses the dialog, but the posted close is dropped because the ad is
        // released.
        tapOverlay(1);
        call("showRewardVodAd", "adId", 6);

        assertEquals(List.of("onSucced", "onExposed"), eventNames(6));
        // Showing a released id again opens no new dialog.
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyPositionIdEndsInTheFailureEventWithTheErrorCode() {
        call("loadInterstitialAd", "adId", 8, "posId", "", "sceneId", "home");
        List<MethodCall> events = eventsOf(8);
        assertEquals(1, events.size());
        assertEquals("onFailed", events.get(0).method);
        // An empty position id fails on the main thread with this code, and no success toast
        // appears.
        assertEquals(ADSuyiAd.ERROR_NO_POS_ID, (int) events.get(0).argument("code"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
