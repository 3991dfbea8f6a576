package adserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

public final class TestHost {
    /** The ad server stand-in on the SDK's setting. */
    public static AdServer startAdServer() throws IOException {
        return new AdServer(RuntimeEnvironment.getApplication().getString(com.bravonor.adsdk.R.string.bravonor_ad_server));
    }

    /** Idles the main looper in a short sleep loop until the condition holds, 10 s at most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
