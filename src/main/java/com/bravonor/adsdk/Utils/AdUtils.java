package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.os.Handler;

import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.view.roundView;

/** The splash on screen: its skip countdown and shake detector, until release(). */
public class AdUtils {
    private static ShakeDetector shakeDetector;
    private static Handler handler;
    private static Runnable countdown;
    private static boolean released;

    public static void setShakeDetector(ShakeDetector detector) {
        shakeDetector = detector;
    }

    /**
     * Shows the seconds left on the skip view, one less each second. A tap on it, or the end of the
     * count, releases and dismisses the splash once.
     */
    public static void startSkipCountdown(int seconds, KjSplashAdListener listener, Activity activity, roundView skipView) {
        released = false;
        handler = new Handler(activity.getMainLooper());
        skipView.setOnClickListener(v -> dismiss(listener));
        countdown = new Runnable() {
            int left = seconds;

            @Override
            public void run() {
                if (left == 0) {
                    dismiss(listener);
                    return;
                }
                skipView.setSeconds(left--);
                handler.postDelayed(this, 1000);
            }
        };
        countdown.run();
    }

    private static void dismiss(KjSplashAdListener listener) {
        if (!released) {
            release();
            listener.onAdDismiss();
        }
    }

    /** Stops the countdown and the shake detector. */
    public static void release() {
        if (handler != null) {
            handler.removeCallbacks(countdown);
        }
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
        released = true;
    }

    public static boolean isReleased() {
        return released;
    }
}
