/*
 * Drives BravonorFlutterSdkPlugin through a FlutterEngine under Robolectric. setUp attaches an
 * activity, adds the plugin and calls initSdk with an app id and permission flags. Each test then
 * sends channel calls and reads back the calls the plugin made to Dart. events() turns those calls
 * into "method adId" strings, so tests check which ad each event belongs to and in what order.
 */
package com.pridetra.bravonor_flutter_sdk;

import static adserver.TestHost.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.bravonor.adsdk.Utils.PayloadCodec;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adserver.TestHost;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class BravonorFlutterSdkPluginTest {
    private AdServer server;
    private Activity activity;
    private FlutterEngine engine;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine = new FlutterEngine(activity);
        // The activity is attached before the plugin is added, so the plugin joins an engine that
        // already has an activity.
        engine.getPlugins().attachToActivity(activity);
        engine.getPlugins().add(new BravonorFlutterSdkPlugin());
        Map<String, Object> init = new HashMap<>();
        init.put("appId", "app-9");
        for (String flag : asList("isCanUseLocation", "isCanUseWifiState", "isCanUsePhoneState",
                "isCanUseWriteExternal", "canUseMacAddress", "canUseNetworkState")) {
            init.put(flag, true);
        }
        // Only isCanUseAndroidId is false, and the first test checks that the device block then
        // has imei but no androidId.
        init.put("isCanUseAndroidId", false);
        assertEquals("success", engine.getDartExecutor().call("bravonor_flutter_sdk", "initSdk", init).status);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every call must answer with success; posId is null for show and release calls.
     */
    private void call(String method, int adId, String posId) {
        Map<String, Object> args = new HashMap<>();
        args.put("adId", adId);
        args.put("posId", posId);
        assertEquals("success", engine.getDartExecutor().call("bravonor_flutter_sdk", method, args).status);
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (MethodCall call : engine.getDartExecutor().invoked("bravonor_flutter_sdk")) {
            events.add(call.method + " " + call.argument("adId"));
        }
        return events;
    }

    private Activity openSplash(int adId, String posId) {
        call("loadSplashAd", adId, posId);
        // loadSplashAd starts a screen from the host activity, and the test builds that started
        // intent as SplashAdSecondActivity to drive it.
        return Robolectric.buildActivity(SplashAdSecondActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void initSdkGivesTheAppIdAndFlagsToTheRequest() throws Exception {
        // Zone nowhere ends in onFailed; the test only checks the encoded /api/ad request it
        // produced.
        call("loadIntertitialAd", 1, "nowhere");
        until(() -> events().contains("onFailed 1"));
        JsonObject request = JsonParser.parseString(PayloadCodec.decode(server.hits("/api/ad").get(0).body)).getAsJsonObject();
        assertEquals("app-9", request.get("appId").getAsString());
        assertFalse(request.getAsJsonObject("device").has("androidId"));
        assertTrue(request.getAsJsonObject("device").has("imei"));
    }

    @Test
    public void splashLoadsShowsAndClosesOnSkip() throws Exception {
        Activity splash = openSplash(2, "splash");
        until(() -> events().contains("onSucced 2"));
        call("showSplashAd", 2, null);
        // The splash content sits inside ll_splash, and once all four children are added, the
        // fourth is clicked to skip, which closes the ad and finishes the activity.
        ViewGroup content = (ViewGroup) ((ViewGroup) splash.findViewById(R.id.ll_splash)).getChildAt(0);
        until(() -> content.getChildCount() == 4);
        content.getChildAt(3).performClick();
        assertEquals(asList("onSucced 2", "onClosed 2"), events());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterARotationTheInterstitialShowsOverTheNewActivity() throws Exception {
        BravonorFlutterSdkPlugin plugin = (BravonorFlutterSdkPlugin) engine.getPlugins().get(BravonorFlutterSdkPlugin.class);
        Activity rotated = Robolectric.buildActivity(Activity.class).setup().get();
        // A rotation is simulated by detaching for config changes and reattaching with a new
        // activity; the interstitial dialog must then wrap that new activity.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(rotated));
        call("loadIntertitialAd", 9, "splash");
        until(() -> events().contains("onSucced 9"));
        call("showIntertitialAd", 9, null);
        assertSame(rotated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void splashOfAnUnknownZoneFails() throws Exception {
        Activity splash = openSplash(3, "nowhere");
        until(() -> events().contains("onFailed 3"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialLoadsShowsClicksAndCloses() throws Exception {
        call("loadIntertitialAd", 4, "splash");
        until(() -> events().contains("onSucced 4"));
        call("showIntertitialAd", 4, null);
        until(() -> events().contains("onExposed 4"));
        // Clicking the dialog's content reports click and then close, and hides the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(asList("onSucced 4", "onExposed 4", "onClicked 4", "onClosed 4"), events());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void releaseEndsEachAdKind() throws Exception {
        Activity splash = openSplash(5, "splash");
        // releaseAd finishes a splash that is still open, and later hides an interstitial that is
        // showing.
        call("releaseAd", 5, null);
        assertTrue(splash.isFinishing());
        call("loadIntertitialAd", 6, "splash");
        until(() -> events().contains("onSucced 6"));
        call("showIntertitialAd", 6, null);
        until(() -> events().contains("onExposed 6"));
        call("releaseAd", 6, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void viewFactoryGivesAPlainViewForANonViewAd() {
        openSplash(7, "splash");
        Map<String, Object> args = new HashMap<>();
        args.put("adId", 7);
        // The factory gets a map holding the adId; for a splash ad, which has no view, it returns
        // a plain View.
        View view = engine.getPlatformViewsController().getRegistry().create("BravoNorAdView", 0, args).getView();
        assertEquals(View.class, view.getClass());
    }
}
