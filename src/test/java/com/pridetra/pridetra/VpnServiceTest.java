/*
 * Drives the tunnel service and the quick-settings tile under Robolectric and checks what reaches
 * the outside: the established interface, the foreground notification, tile states, state and UI
 * broadcasts, and lines in the native log. The static helpers nativeLog, states and idle read the
 * log, the recorded broadcasts and the main looper; MainActivityTest imports them. A running
 * tunnel shows in a static flag, so @After stops it through the kept service and also clears the
 * Widevine id that one test sets.
 */
package com.pridetra.pridetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import com.pridetra.host.ShadowVpnBuilder;
import com.pridetra.host.ShadowWidevine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.channels.Pipe;
import java.nio.channels.SocketChannel;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VpnService service;

    @After
    public void stopTunnel() {
        // A static field read by getDeviceId_2; if left set, it would change the ids that later
        // tests expect from the ANDROID_ID alone.
        ShadowWidevine.deviceUniqueId = null;
        if (VpnService.Companion.tunnelIsRunning()) {
            service.stopTunnel();
        }
    }

    private VpnService startService() {
        return Robolectric.buildService(VpnService.class, new Intent()).create().startCommand(0, 1).get();
    }

    private TileService listeningTile() {
        TileService tile = Robolectric.buildService(TileService.class).create().get();
        // onStartListening is what the system calls when the tile is shown; the tests call it so
        // the tile reads the current tunnel state.
        tile.onStartListening();
        return tile;
    }

    static List<String> nativeLog() {
        return ShadowLog.getLogsForTag("aox").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static List<Integer> states() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.pridetra.pridetra.action.ui.event_states".equals(i.getAction()))
                .map(i -> i.getIntExtra("key", -1)).collect(Collectors.toList());
    }

    static void idle() {
        // Runs every task already posted to the main looper, such as state broadcasts and tile
        // updates after a start or stop.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsThenTheTileStopsIt() {
        TileService tile = listeningTile();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        service = startService();
        assertTrue(VpnService.Companion.tunnelIsRunning());
        // A /30 address, one DNS server and a route covering all of IPv4; the descriptor number
        // varies, so only the prefix is checked.
        assertTrue(ShadowVpnBuilder.established.startsWith("address 10.255.0.1/30, dns 1.1.1.1, route 0.0.0.0/0, fd "));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("CraftVPN: connected", notification.extras.getString(Notification.EXTRA_TITLE));
        idle();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        // A tile that only starts listening after the tunnel is up reads active too.
        assertEquals(Tile.STATE_ACTIVE, listeningTile().getQsTile().getState());

        startService();
        // A second start command while the tunnel runs must not start it again, so there is only
        // one started line.
        assertEquals(1, nativeLog().stream().filter(m -> m.startsWith("tunnel started")).count());

        tile.onClick();
        idle();
        assertFalse(VpnService.Companion.tunnelIsRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // Stopping again once stopped adds no second stop line and no further state broadcast.
        service.stopTunnnel();
        idle();
        assertEquals(List.of(2, 0), states());
        assertEquals(1, nativeLog().stream().filter(m -> m.equals("tunnel stopped")).count());
    }

    @Test
    public void onlyTheStopValueStops() {
        service = startService();
        // Neither message stops the tunnel: the only state recorded is the one broadcast when it
        // came up.
        VpnManager.INSTANCE.sendMsg2Service(app, 2, 2);
        VpnManager.INSTANCE.sendMsg2Service(app, 1, 1);
        idle();
        assertTrue(VpnService.Companion.tunnelIsRunning());
        assertEquals(List.of(2), states());
    }

    @Test
    public void tileTapWhileInactiveOpensTheApp() {
        TileService tile = listeningTile();
        tile.onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Exactly NEW_TASK, which Android requires for starting an activity from a non-activity
        // context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void uiEventsGoToTheAppAsActionDotName() {
        VpnManager.INSTANCE.sendStringMsg2UI(app, "event_msg", "hello");
        VpnManager.INSTANCE.sendMapIntMsg2UI(app, "event_stats", Map.of("up", 7));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.pridetra.pridetra.action.ui.event_msg", sent.get(0).getAction());
        // Each UI event goes out as the action prefix plus the event name, limited to one package,
        // with its payload under the extra key.
        assertEquals("com.craftvpn.vnet", sent.get(0).getPackage());
        assertEquals("hello", sent.get(0).getStringExtra("key"));
        assertEquals("com.pridetra.pridetra.action.ui.event_stats", sent.get(1).getAction());
        assertEquals(Map.of("up", 7), sent.get(1).getSerializableExtra("key"));
    }

    private String deviceIdWith(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Created but never started, so no tunnel runs; getDeviceId_2 writes its result as the
        // last native log line, and the device id prefix is cut off here.
        Robolectric.buildService(VpnService.class).create().get().getDeviceId_2();
        List<String> log = nativeLog();
        return log.get(log.size() - 1).substring("device id ".length());
    }

    @Test
    public void deviceIdHashesWidevineWithAndroidWhenThereIsNoOaid() {
        // With a 32-byte Widevine id set, the result no longer carries the ANDROID_ID digits seen
        // in the next test.
        ShadowWidevine.deviceUniqueId = new byte[32];
        for (int i = 0; i < 32; i++) {
            ShadowWidevine.deviceUniqueId[i] = (byte) i;
        }
        assertEquals("0353c813-3a4c-aead-0476-344a0ceb5dd2", deviceIdWith("0123456789abcdef"));
    }

    @Test
    public void deviceIdFallsBackToTheAndroidIdThenRandom() {
        // Dashes and case are ignored: 16 upper-case digits, a dash and 16 more give the same 32
        // lower-case digits.
        assertEquals("01234567-89ab-cdef-0123-456789abcdef", deviceIdWith("0123456789ABCDEF-0123456789abcdef"));
        // 34 hex digits keep the last 32, dropping the leading ff.
        assertEquals("01234567-89ab-cdef-0123-456789abcdef", deviceIdWith("ff0123456789abcdef0123456789abcdef"));
        // 16 digits are left-padded with zeros to 32.
        assertEquals("00000000-0000-0000-0123-456789abcdef", deviceIdWith("0123456789abcdef"));
        for (String unusable : new String[] {"123456789abcdef", "abcd0000000000000000", "0123456789abcdeg", null}) {
            // A 15-digit id, a 20-digit one, one with a non-hex character and a missing id each
            // give a random version-4 UUID instead.
            assertEquals(4, UUID.fromString(deviceIdWith(unusable)).version());
        }
    }

    @Test
    public void factsForTheNativeSide() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_name", "Pixel");
        app.getPackageManager().setInstallerPackageName("com.craftvpn.vnet", "com.android.vending");
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.uuid_v2", "u-1").commit();
        service = Robolectric.buildService(VpnService.class).create().get();
        assertEquals("Pixel", service.getDeviceName());
        assertEquals("com.android.vending", service.getInstaller());
        assertEquals("u-1", service.getOldUuid());
        // Only the v and s fields are pinned; the M and m fields may hold anything.
        assertTrue(service.getOsVersion().matches("M:.*,m:.*,v:15,s:35"));
        try (SocketChannel socket = SocketChannel.open(); Pipe.SourceChannel pipe = Pipe.open().source()) {
            // protectFd accepts a socket's descriptor and returns false for a pipe's.
            assertTrue(service.protectFd(ShadowVpnBuilder.fd(socket)));
            assertFalse(service.protectFd(ShadowVpnBuilder.fd(pipe)));
        }
    }
}
