/*
 * Wraps the SDK's full-screen interstitial ad for one Dart ad id. The plugin builds it through the
 * Builder, tracks it with the manager, and then calls load, which creates the SDK ad on the
 * manager's current activity. show and release act on that SDK ad and do nothing before load has
 * run. The listener forwards load, show, dismiss, click and failure callbacks to the manager,
 * which reports them to Dart under this ad's tracked id.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Tools.KjInterstitialFullScreenVideoAd;
import com.bravonor.adsdk.bean.DrawSlot;

public class FlutterInterstitialAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {

    @NonNull
    private final AdInstanceManager manager;
    @NonNull
    private final String adPosId;
    /**
     * Null until load; each load call replaces it.
     */
    private KjInterstitialFullScreenVideoAd interstitialAd;


    static class Builder {
        @Nullable
        private AdInstanceManager manager;
        @Nullable
        private String adPosId;


        public Builder setManager(@NonNull AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(@NonNull String posId) {
            this.adPosId = posId;
            return this;
        }

        /**
         * Both fields are required; a missing one throws IllegalStateException instead of
         * producing an ad with nulls.
         */
        FlutterInterstitialAd build() {
            if (this.manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }

            if (this.adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }

            return new FlutterInterstitialAd(manager, adPosId);
        }

    }

    @Override
    void show() {
        if (interstitialAd == null) {
            Log.w("Bravonor.InterstitialAd", "FlutterInterstitialAd is null ");
            return;
        }
        interstitialAd.showInterstitialAd();
    }


    private FlutterInterstitialAd(@NonNull AdInstanceManager manager,
                                  @NonNull String adPosId
    ) {
        this.manager = manager;
        this.adPosId = adPosId;
    }


    @Override
    void load() {

        DrawSlot drawSlot = new DrawSlot.Builder().setAdZoneId(adPosId).build();
        Log.d("Bravonor.InterstitialAd", "load adposId = " + adPosId);
        interstitialAd = new KjInterstitialFullScreenVideoAd(manager.activity, drawSlot, screenAdListener);
        interstitialAd.loadInterstitialAd();
    }


    /**
     * As a field initializer this runs before the constructor body, so it already exists when load
     * hands it to the SDK. FlutterInterstitialAd.this is the ad the manager looks up.
     */
    private KjInterstitialFullScreenVideoADListener screenAdListener = new KjInterstitialFullScreenVideoADListener() {


        @Override
        public void onAdLoadComplete() {
            Log.d("Bravonor.InterstitialAd", "load state " + "onAdLoadComplete");
            manager.onAdReceive(FlutterInterstitialAd.this);
        }

        @Override
        public void onAdShow() {
            Log.d("Bravonor.InterstitialAd", "load state " + "onshow");
            manager.onAdExpose(FlutterInterstitialAd.this);
        }

        @Override
        public void onAdDismiss() {
            Log.d("Bravonor.InterstitialAd", "load state " + " ondismiss");
            manager.onAdClose(FlutterInterstitialAd.this);
        }

        @Override
        public void onAdClick() {
            Log.d("Bravonor.InterstitialAd", "load state " + "onclick");
            manager.onAdClick(FlutterInterstitialAd.this);
        }

        @Override
        public void onFailed(String s) {
            Log.d("Bravonor.InterstitialAd", "load state " + "onfailed " + ",插屏错误：" + s);
            manager.onAdFailed(FlutterInterstitialAd.this);
        }

        // Video completion is only logged; no event reaches Dart for it.
        @Override
        public void onVideoComplete() {
            Log.d("ADstate", "onVideoComplete");
        }
    };


    /**
     * Does nothing if load never ran.
     */
    @Override
    public void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
