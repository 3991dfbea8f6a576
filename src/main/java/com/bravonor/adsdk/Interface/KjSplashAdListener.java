/*
 * Receives a splash ad's events; KjInterstitialFullScreenVideoAd forwards some of them to its own
 * listener.
 */
package com.bravonor.adsdk.Interface;

/** Events of one splash ad. */
public interface KjSplashAdListener {
    void onAdShow();

    void onADExposure();

    void onAdDismiss();

    void onAdClick();

    void onFailed(String message);

    void onADLoaded();

    void onAdReWard(int type);
}
