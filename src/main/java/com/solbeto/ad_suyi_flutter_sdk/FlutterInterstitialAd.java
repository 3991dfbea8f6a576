/*
 * Wraps one ADSuyi interstitial ad for the Flutter plugin. A Builder supplies the manager,
 * position id and scene id. load() creates the SDK ad on the manager's activity, attaches a
 * listener and requests the ad. The listener forwards receive, expose, click, close and non-null
 * failures to the AdInstanceManager with this wrapper as the source. The ad info saved on receipt
 * is what show() displays, so show() has an effect only after onAdReceive; release() frees the SDK
 * object.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.admobiletop.adsuyi.ad.ADSuyiInterstitialAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiToastUtil;

public class FlutterInterstitialAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {
    /**
     * Gives access to the activity the ad is created and shown on, and is the sink for every
     * lifecycle event this wrapper relays.
     */
    @NonNull
    private final AdInstanceManager manager;
    @NonNull
    private final String adPosId;
    @NonNull
    private final String sceneId;

    private ADSuyiInterstitialAd adSuyiInterstitialAd;
    /**
     * Null until the SDK delivers an ad; show() is a no-op in that state.
     */
    private ADSuyiInterstitialAdInfo _interstitialAdInfo;

    void show() {
        if (_interstitialAdInfo != null) {
            ADSuyiAdUtil.showInterstitialAdConvenient(manager.activity, _interstitialAdInfo);
        }

    }

    private FlutterInterstitialAd(@NonNull AdInstanceManager manager,
                                  @NonNull String adPosId,
                                  @NonNull String sceneId) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
    }

    /**
     * Configuration happens in a fixed order: platform filter, listener, scene id, and finally
     * loadAd(adPosId), which issues the request.
     */
    void load() {
        adSuyiInterstitialAd = new ADSuyiInterstitialAd(manager.activity);
        adSuyiInterstitialAd.setOnlySupportPlatform(ADSuyiDemoConstant.INTERSTITIAL_AD_ONLY_SUPPORT_PLATFORM);
        adSuyiInterstitialAd.setListener(new ADSuyiInterstitialAdListener() {
            // Only logged; the manager learns of the ad through onAdReceive, not this callback.
            @Override
            public void onAdReady(ADSuyiInterstitialAdInfo interstitialAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdReady...");
            }

            @Override
            public void onAdReceive(ADSuyiInterstitialAdInfo interstitialAdInfo) {
                // Saved before notifying the manager, so a show() called in response already has
                // the info to display.
                _interstitialAdInfo = interstitialAdInfo;
                ADSuyiToastUtil.show(manager.activity.getApplicationContext(), "插屏广告获取成功");
                Log.d("ADSuyiDemoLog", "onAdReceive...");
                manager.onAdReceive(FlutterInterstitialAd.this);
            }

            @Override
            public void onAdExpose(ADSuyiInterstitialAdInfo interstitialAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdExpose...");
                manager.onAdExpose(FlutterInterstitialAd.this);
            }

            @Override
            public void onAdClick(ADSuyiInterstitialAdInfo interstitialAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClick...");
                manager.onAdClick(FlutterInterstitialAd.this);
            }

            @Override
            public void onAdClose(ADSuyiInterstitialAdInfo interstitialAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClose...");
                manager.onAdClose(FlutterInterstitialAd.this);
            }

            // When the error is null nothing is logged or forwarded, so the manager hears of no
            // failure.
            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null) {
                    Log.d("ADSuyiDemoLog", "onAdFailed..." + error.toString());
                    manager.onAdFailed(FlutterInterstitialAd.this, error);
                }
            }
        });
        adSuyiInterstitialAd.setSceneId(sceneId);
        adSuyiInterstitialAd.loadAd(adPosId);
    }


    /**
     * Skipped when load() has not run, since the SDK object is only created there.
     */
    @Override
    public void release() {
        if (adSuyiInterstitialAd != null) {
            adSuyiInterstitialAd.release();
        }
    }

    static class Builder {
        @Nullable
        private AdInstanceManager manager;

        @Nullable
        private String adPosId;

        @Nullable
        private String sceneId;

        public Builder setManager(@NonNull AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(@NonNull String adPosId) {
            this.adPosId = adPosId;
            return this;
        }

        public Builder setSceneId(@NonNull String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        /**
         * Throws IllegalStateException if manager or adPosId is missing; sceneId is not checked
         * and may reach the constructor as null.
         */
        FlutterInterstitialAd build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            return new FlutterInterstitialAd(
                    manager,
                    adPosId,
                    sceneId
            );
        }
    }

}
