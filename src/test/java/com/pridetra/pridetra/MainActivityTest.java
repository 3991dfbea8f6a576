/*
 * Runs MainActivity under Robolectric and checks what it hands on: both ad plugin channels on its
 * Flutter engine, the consent-then-start path of the tunnel service, the device id written to the
 * native log, and the installer intent for a downloaded APK. Each test gets a freshly set-up
 * activity from the field initializers. When the activity asks for the VpnService,
 * startRequestedService plays the host: it creates and starts the service and keeps it, so @After
 * can stop a tunnel that is still running. The log, broadcast and looper helpers come from
 * VpnServiceTest.
 */
package com.pridetra.pridetra;

import static com.pridetra.pridetra.VpnServiceTest.idle;
import static com.pridetra.pridetra.VpnServiceTest.nativeLog;
import static com.pridetra.pridetra.VpnServiceTest.states;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() takes the activity through create, start and resume, so the Flutter engine and its
     * plugins exist before the test body runs; JUnit builds a new instance for each test.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private VpnService service;

    @After
    public void stopTunnel() throws Exception {
        // The running flag is read through the companion, not an instance, so a tunnel left up
        // would carry over into the next test.
        if (VpnService.Companion.tunnelIsRunning()) {
            service.stopTunnel();
        }
        // FileProvider keeps the first roots it saw, but every test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The host's part: the VpnService the app asked for is created and started. */
    private void startRequestedService() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VpnService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not start requested services by itself; building the service from the
        // recorded intent runs onCreate, then onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(VpnService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void launchStartsTheManagerWithBothAdPluginsAnswering() {
        FlutterEngine engine = activity.getFlutterEngine();
        assertEquals("success", engine.getDartExecutor().call("bravonor_flutter_sdk", "releaseAd", Map.of("adId", 1)).status);
        assertEquals("success", engine.getDartExecutor().call("ad_suyi_flutter_sdk", "loadNativeAd",
                Map.of("adId", 2, "posId", "pos-2", "sceneId", "home", "adWidth", 300.0, "adHeight", 0.0)).status);
        idle();
        // The creation arguments, 2, are the id of the native ad loaded above; idle() first ran
        // what that load posted to the main thread.
        assertNotNull(engine.getPlatformViewsController().getRegistry().create("adFactoryExample", 1, 2).getView());
        controller.destroy();
        // Exact list: destroying the activity must stop the manager it started, and nothing else
        // may reach the native log.
        assertEquals(List.of("manager started", "manager stopped"), nativeLog());
    }

    @Test
    public void connectsOnlyOnceTheUserConsents() {
        // Without consent, startTunnel returns false and opens the system consent activity with
        // request code 0 instead of starting the service.
        assertFalse(activity.startTunnel());
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, consent.requestCode);
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        startRequestedService();
        assertTrue(VpnService.Companion.tunnelIsRunning());
    }

    @Test
    public void connectsAtOnceWithConsentAndDisconnects() {
        // A null prepare result means consent was already given, so startTunnel starts the service
        // at once and returns true.
        ShadowVpnService.setPrepareResult(null);
        assertTrue(activity.startTunnel());
        startRequestedService();
        assertTrue(VpnService.Companion.tunnelIsRunning());
        assertTrue(activity.stopTunnnel());
        idle();
        assertFalse(VpnService.Companion.tunnelIsRunning());
        // The state values broadcast in order: one when the tunnel came up, one after the stop ran
        // on the main looper.
        assertEquals(List.of(2, 0), states());
    }

    @Test
    public void deviceIdGoesToTheNativeSideWithItsFirstDigitSetToF() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        activity.getDeviceId_2();
        // The 16-digit ANDROID_ID is expected left-padded with zeros to 32 hex digits, grouped as
        // a UUID, with f as its first digit; VpnServiceTest expects the same id without the f.
        assertEquals("device id f0000000-0000-0000-0123-456789abcdef", nativeLog().get(nativeLog().size() - 1));
    }

    @Test
    public void installApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        // installApk returns false while the file does not exist, and it starts nothing, since the
        // next started activity is the installer.
        assertFalse(activity.installApk(apk.getPath()));
        assertTrue(apk.createNewFile());
        assertTrue(activity.installApk(apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file in the app's files folder is handed over as a content URI under the provider's
        // files path, not as a file path.
        assertEquals("content://com.craftvpn.vnet.provider/files/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly these two flags: the installer opens in a new task and may read the content URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
    }
}
