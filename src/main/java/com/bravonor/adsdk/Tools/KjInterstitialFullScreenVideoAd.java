/*
 * Shows a splash-style ad as a full-screen interstitial. It builds a dialog whose only content is
 * a FrameLayout, runs a KjSplashAd inside that frame, and turns the splash callbacks into
 * interstitial callbacks. Calls must come in order. loadInterstitialAd creates the dialog and the
 * splash ad. showInterstitialAd then shows the dialog and tells the splash ad to show. destroy
 * dismisses the dialog and stops the countdown and shake detector held in AdUtils.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdUtils;
import com.bravonor.adsdk.bean.DrawSlot;

/**
 * An interstitial: an ad of the ad API, run through the splash pipeline and shown full screen in
 * a dialog over the activity. Closing it (skip, end of the countdown, a click) closes the dialog.
 */
public class KjInterstitialFullScreenVideoAd {
    private final Activity activity;
    private final DrawSlot slot;
    private final KjInterstitialFullScreenVideoADListener listener;
    private Dialog dialog;
    private KjSplashAd ad;

    public KjInterstitialFullScreenVideoAd(Activity activity, DrawSlot slot, KjInterstitialFullScreenVideoADListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        // This theme makes the dialog cover the whole screen with no title bar, so the frame fills
        // the display.
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout container = new FrameLayout(activity);
        dialog.setContentView(container);
        ad = new KjSplashAd(activity, slot, container, new KjSplashAdListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            // Exposure and reward events from the splash are dropped, because the interstitial
            // listener has no callback for them.
            @Override
            public void onADExposure() {
            }

            @Override
            public void onAdDismiss() {
                // The dialog is dismissed before the caller hears onAdDismiss, so the caller never
                // sees a dismissed ad still on screen.
                dialog.dismiss();
                listener.onAdDismiss();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }

            @Override
            public void onADLoaded() {
                listener.onAdLoadComplete();
            }

            @Override
            public void onAdReWard(int type) {
            }
        });
        ad.loadAd();
    }

    public void showInterstitialAd() {
        // Requires loadInterstitialAd to have run first. Before that, dialog and ad are null and
        // this call throws.
        dialog.show();
        ad.showAd();
    }

    public void destroy() {
        dialog.dismiss();
        // AdUtils.release is static, so it stops whatever countdown and shake detector AdUtils
        // currently holds, not only this ad's.
        AdUtils.release();
    }
}
