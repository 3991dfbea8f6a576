// The start (not a test: its name is outside surefire's patterns; README runs it with
// -Dtest=AppStart). It launches MainActivity under Robolectric with the stand-ins (Flutter engine,
// native library, ad server, tun device) and plays the host: it reads calls, one a line, from the
// file named by -Dstart.file, makes each as Flutter or the native side would, and prints what came
// back. Lines ('#' starts a comment):
//   <channel> <method> [key=value ...]  a Flutter call; values: true/false, numbers, else text
//   app|vpn <method> [arg ...]           a native-side call on MainActivity / the running VpnService
//   tile click                           the user taps the quick-settings tile
//   consent                              the user allows the VPN consent the app asked for
package com.pridetra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.pridetra.pridetra.MainActivity;
import com.pridetra.pridetra.TileService;
import com.pridetra.pridetra.VpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Activity> activities = new ArrayDeque<>();
    private final Map<String, Integer> seen = new HashMap<>();
    private MainActivity main;
    private TileService tile;
    private ServiceController<VpnService> vpn;

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(app.getString(com.bravonor.adsdk.R.string.bravonor_ad_server));
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            activities.push(main);
            tile = Robolectric.buildService(TileService.class).create().get();
            tile.onStartListening();
            report();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("start.file")))) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    System.out.println("  = " + call(line.trim().split("\\s+")));
                } catch (InvocationTargetException e) {
                    System.out.println("  ! " + e.getCause());
                } catch (Exception e) {
                    System.out.println("  ! " + e);
                }
                settle();
                report();
            }
        } finally {
            server.stop();
        }
    }

    private Object call(String[] words) throws Exception {
        switch (words[0]) {
            case "app":
                return invoke(main, words);
            case "vpn":
                return invoke(vpn.get(), words);
            case "tile":
                tile.onClick();
                return null;
            case "consent":
                ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
                shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
                return null;
            default:
                Map<String, Object> args = new HashMap<>();
                for (int i = 2; i < words.length; i++) {
                    String[] pair = words[i].split("=", 2);
                    args.put(pair[0], value(pair[1]));
                }
                return main.getFlutterEngine().getDartExecutor().call(words[0], words[1], args);
        }
    }

    private static Object value(String text) {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        try {
            // A whole number outside int range falls through to Double here (3000000000 gives
            // 3.0E9), whereas Flutter's standard codec hands a plugin such a value as a Long.
            return Integer.valueOf(text);
        } catch (NumberFormatException notInt) {
            try {
                return Double.valueOf(text);
            } catch (NumberFormatException notNumber) {
                return text;
            }
        }
    }

    private static Object invoke(Object target, String[] words) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(words[1]) && method.getParameterCount() == words.length - 2) {
                Object[] args = new Object[words.length - 2];
                for (int i = 0; i < args.length; i++) {
                    args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 2]) : words[i + 2];
                }
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(words[1]);
    }

    /** The host's part for about a second: runs the main thread, starts what the app asked for. */
    private void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Every started service intent, whatever component it names, becomes a new
                // VpnService created and started with flags 0 and start id 1, and the previous
                // controller is dropped without being destroyed; Android would hand a repeat start
                // to the running instance with a higher start id.
                vpn = Robolectric.buildService(VpnService.class, intent).create().startCommand(0, 1);
            }
            if (vpn != null && shadowOf(vpn.get()).isStoppedBySelf()) {
                vpn.destroy();
                vpn = null;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null) {
                    System.out.println("  opens " + intent);
                } else if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    activities.remove(main);
                    activities.push(main);
                } else {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // The new activity is created and resumed on top while the one beneath stays
                    // resumed, where Android would pause it first.
                    activities.push(Robolectric.buildActivity(type, intent).setup().get());
                }
            }
            // Finished activities are only popped off the stack; they are never paused, stopped or
            // destroyed here as Android would do.
            while (activities.peek().isFinishing()) {
                activities.pop();
            }
            Thread.sleep(25);
        }
    }

    private void report() {
        for (String channel : new String[] {"bravonor_flutter_sdk", "ad_suyi_flutter_sdk"}) {
            List<MethodCall> events = main.getFlutterEngine().getDartExecutor().invoked(channel);
            for (MethodCall event : events.subList(seen.getOrDefault(channel, 0), events.size())) {
                System.out.println("  " + channel + " event " + event);
            }
            seen.put(channel, events.size());
        }
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("aox");
        for (ShadowLog.LogItem item : log.subList(seen.getOrDefault("aox", 0), log.size())) {
            System.out.println("  native: " + item.msg);
        }
        seen.put("aox", log.size());
        Notification notification = vpn == null ? null : shadowOf(vpn.get()).getLastForegroundNotification();
        System.out.println("  notification: " + (notification == null ? "none" : notification.extras.getString(Notification.EXTRA_TITLE))
                + ", tile: " + (tile.getQsTile().getState() == Tile.STATE_ACTIVE ? "active" : "inactive")
                + ", top: " + activities.peek().getClass().getSimpleName());
    }
}
