/*
 * Tests SplashAdLoader end to end under Robolectric against a local ad server whose address comes
 * from the SDK's server setting. Each test builds a loader for an ad zone with click, confirm,
 * hotspot-only and shake options. It waits for the loaded event and then triggers showing itself
 * through apiListener. The listener records each callback as a string, so tests can compare the
 * exact order of callbacks. The server's recorded hits are checked for the request body, the
 * reports and the click notices.
 */
package com.bravonor.adsdk.splash;

import static adserver.TestHost.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.R;
import com.bravonor.adsdk.Utils.PayloadCodec;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.center.AdCenter;
import com.bravonor.adsdk.view.roundView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import adserver.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private roundView skipView;
    /**
     * Each test starts with an empty list, since JUnit makes a new test instance for each test
     * method.
     */
    private final List<String> events = new ArrayList<>();
    private final KjSplashAdListener listener = new KjSplashAdListener() {
        public void onAdShow() { events.add("show"); }
        public void onADExposure() { events.add("exposure"); }
        public void onAdDismiss() { events.add("dismiss"); }
        public void onAdClick() { events.add("click"); }
        public void onFailed(String message) { events.add("failed " + message); }
        public void onADLoaded() { events.add("loaded"); }
        public void onAdReWard(int type) { events.add("reward"); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestHost.startAdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        skipView = new roundView(activity);
        // The app id "app-1" given here travels in each ad request, as loadsAndShowsTheSplash
        // checks in the decoded body.
        AdCenter.getInstance(activity).init(activity, "app-1", new AdCustomController());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * After the zone and the fixed empty string, the LocalChooseBean flags follow in constructor
     * order: region click, confirm again, only region click, shake.
     */
    private SplashAdLoader load(String zone, int regionClick, int confirmAgain, int onlyRegionClick, int isShake) {
        return new SplashAdLoader(activity, container, skipView, listener, new BaseAgainAssignAdsListener() {
        }, new LocalChooseBean(zone, "", regionClick, confirmAgain, onlyRegionClick, isShake));
    }

    private ViewGroup show(String zone, int regionClick, int confirmAgain, int onlyRegionClick, int isShake) throws Exception {
        SplashAdLoader loader = load(zone, regionClick, confirmAgain, onlyRegionClick, isShake);
        // The loader only reports loaded by itself; the test calls onAdShowApi with null arguments
        // to move it on to show and exposure.
        until(() -> events.contains("loaded"));
        loader.apiListener.onAdShowApi(null, null);
        until(() -> events.contains("exposure"));
        return (ViewGroup) container.getChildAt(0);
    }

    private List<String> reported() {
        List<String> found = new ArrayList<>();
        // Each /report body is parsed as plain JSON, and only its event field is kept, in hit
        // order.
        for (AdServer.Hit hit : server.hits("/report")) {
            found.add(JsonParser.parseString(hit.body).getAsJsonObject().get("event").getAsString());
        }
        return found;
    }

    @Test
    public void loadsAndShowsTheSplash() throws Exception {
        // The skip view starts inside a host layout beside another view, which checks that showing
        // moves only the skip view into the splash content.
        FrameLayout hostBar = new FrameLayout(activity);
        View beside = new View(activity);
        hostBar.addView(beside);
        hostBar.addView(skipView);
        ViewGroup content = show("splash", 0, 0, 0, 0);
        assertEquals(asList("loaded", "show", "exposure"), events);
        // The /api/ad request body is encoded, so it is decoded with PayloadCodec before its
        // fields are read.
        JsonObject request = JsonParser.parseString(PayloadCodec.decode(server.hits("/api/ad").get(0).body)).getAsJsonObject();
        assertEquals("app-1", request.get("appId").getAsString());
        assertEquals("splash", request.get("adZoneId").getAsString());
        assertTrue(((ImageView) content.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        ImageView alliedLogo = (ImageView) content.getChildAt(1);
        // This image loads asynchronously, so the test waits for its drawable instead of asserting
        // at once.
        until(() -> alliedLogo.getDrawable() != null);
        assertTrue(((ImageView) content.getChildAt(2)).getDrawable() instanceof BitmapDrawable);
        assertSame(skipView, content.getChildAt(3));
        assertSame(hostBar, beside.getParent());
        assertEquals("Skip 5", skipView.getText().toString());
        // Waits for two reports, SHOW and EXPOSURE in either order, plus one hit on the show
        // callback path.
        until(() -> reported().size() == 2 && server.hits("/callback/show").size() == 1);
        assertTrue(reported().containsAll(asList("SHOW", "EXPOSURE")));
    }

    @Test
    public void clickSendsNoticesOpensTheLandingPageAndDismisses() throws Exception {
        show("splash", 0, 0, 0, 0);
        // The second click adds nothing, so only one click and one dismiss appear in the events.
        container.performClick();
        container.performClick();
        assertEquals(asList("loaded", "show", "exposure", "click", "dismiss"), events);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(AppActivity.class, landing).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The landing intent opens AppActivity, whose WebView loads the server's landing path for
        // the ad and whose title is the ad's title.
        assertEquals(activity.getString(R.string.bravonor_ad_server) + "/landing/42", shadowOf(web).getLastLoadedUrl());
        assertEquals("Summer sale", page.getTitle().toString());
        until(() -> server.hits("/notice/click").size() == 1 && reported().contains("CLICK"));
        AdServer.Hit notice = server.hits("/notice/click").get(0);
        assertEquals("GET", notice.method);
        // A plain click notice is a GET whose only query is a 13-digit millisecond timestamp.
        assertTrue(notice.query, notice.query.matches("ts=\\d{13}"));
    }

    @Test
    public void onlyTheHotspotClicksAndNoShakeIsArmed() throws Exception {
        // With region click and only-region-click both set, only the hotspot view clicks, and the
        // shake flag is set to check that shake stays unarmed in this mode.
        ViewGroup content = show("splash", 1, 0, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(container.performClick());
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        content.findViewById(R.id.tv_hotspot).performClick();
        assertEquals(asList("loaded", "show", "exposure", "click", "dismiss"), events);
    }

    @Test
    public void aShakePastTheThresholdClicks() throws Exception {
        // The accelerometer is added before showing so the loader can register its shake listener,
        // and the test waits until it has.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(accelerometer);
        show("splash", 0, 0, 0, 1);
        until(() -> !shadowOf(sensorManager()).getListeners().isEmpty());
        // The reading (0, 9.8, 3) is under the shake threshold and fires nothing, while (25, 9.8,
        // 12) passes it, giving click and dismiss and removing the listener.
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 3}).build());
        assertEquals(asList("loaded", "show", "exposure"), events);
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 9.8f, 12}).build());
        assertEquals(asList("loaded", "show", "exposure", "click", "dismiss"), events);
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    private SensorManager sensorManager() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    @Test
    public void downloadClickAsksThenDownloadsAndOpensTheInstaller() throws Exception {
        // With confirm-again set on the download zone, the click reports dismiss but starts
        // nothing until the dialog's positive button is pressed.
        show("download", 0, 1, 0, 0);
        container.performClick();
        assertEquals(asList("loaded", "show", "exposure", "click", "dismiss"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Example Game", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The installer is started from the application context, so the test watches the
        // application's shadow rather than the activity's.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.craftvpn.vnet.provider", install.getData().getAuthority());
        File apk = new File(activity.getFilesDir(), install.getData().getLastPathSegment());
        // The downloaded file is named by the install URI's last path segment and must match the
        // server's app.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/adserver/files/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
        until(() -> server.hits("/notice/click").size() == 1);
        assertEquals("POST", server.hits("/notice/click").get(0).method);
        // Unlike the plain click notice, the download click notice is a POST with no query string.
        assertNull(server.hits("/notice/click").get(0).query);
    }

    @Test
    public void theSkipCountdownEndDismisses() throws Exception {
        show("splash", 0, 0, 0, 0);
        // At 4.5 s the label reads 1 and no dismiss has come yet; one more second passes the end
        // of the 5 s countdown and dismiss follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals("Skip 1", skipView.getText().toString());
        assertFalse(events.contains("dismiss"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asList("loaded", "show", "exposure", "dismiss"), events);
    }

    /**
     * If the zone still loads, the helper triggers showing so that failures at show time are
     * reported too; it returns the last recorded event.
     */
    private String failure(String zone) throws Exception {
        events.clear();
        SplashAdLoader loader = load(zone, 0, 0, 0, 0);
        until(() -> !events.isEmpty());
        if (events.get(0).equals("loaded")) {
            loader.apiListener.onAdShowApi(null, null);
        }
        return events.get(events.size() - 1);
    }

    @Test
    public void errorsEndInOnFailed() throws Exception {
        // Zone nowhere fails with code 404, which is then reported, while noads and nopic fail
        // with the SDK's own messages; with the server stopped the request fails to connect.
        assertEquals("failed no ads for zone nowhere", failure("nowhere"));
        until(() -> reported().contains("FAILURE"));
        JsonObject report = JsonParser.parseString(server.hits("/report").get(0).body).getAsJsonObject();
        assertEquals("404", report.get("excpCode").getAsString());
        assertEquals("i_", report.get("excpType").getAsString());
        assertEquals("failed 暂无广告数据", failure("noads"));
        assertEquals("failed 图片地址为空", failure("nopic"));
        server.stop();
        assertTrue(failure("splash").startsWith("failed java.net.ConnectException"));
    }

    @Test
    public void aReplyThatIsNotEncodedJsonFails() throws Exception {
        SplashAdLoader loader = load("noads", 0, 0, 0, 0);
        until(() -> !events.isEmpty());
        events.clear();
        loader.onReqSuccess(13, "<html>");
        // An unencoded reply and an encoded reply that is not JSON both fail with the same parse
        // message; 13 is passed as the request code in both calls.
        loader.onReqSuccess(13, PayloadCodec.encode("<html>"));
        assertEquals(asList("failed 返回的数据Gson解析不出", "failed 返回的数据Gson解析不出"), events);
    }
}
