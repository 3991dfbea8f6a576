/*
 * Receives an interstitial's load, show, click, dismiss and failure events from
 * KjInterstitialFullScreenVideoAd.
 */
package com.bravonor.adsdk.Interface;

/** Events of one interstitial ad. */
public interface KjInterstitialFullScreenVideoADListener {
    void onAdLoadComplete();

    void onAdShow();

    void onAdDismiss();

    void onAdClick();

    void onFailed(String message);

    void onVideoComplete();
}
