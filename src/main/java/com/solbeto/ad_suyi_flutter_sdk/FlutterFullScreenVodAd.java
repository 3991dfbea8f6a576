/*
 * Wraps one ADSuyi full-screen video ad so the Flutter plugin can load it, show it and free it. A
 * Builder creates the wrapper. load() then builds the SDK ad on the manager's activity, registers
 * a listener and requests the ad by position id. The listener logs each SDK event and forwards
 * receive, expose, click, close and non-null failures to the AdInstanceManager, passing this
 * wrapper. The ad info kept from onAdReceive is what show() later hands to the SDK, so show() does
 * nothing until a receipt has happened. release() frees the SDK object.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.admobiletop.adsuyi.ad.ADSuyiFullScreenVodAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiFullScreenVodAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiToastUtil;

public class FlutterFullScreenVodAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {
    /**
     * Supplies the activity used to build, toast and show the ad, and receives each forwarded
     * event tagged with this wrapper so it can tell which ad fired.
     */
    @NonNull
    private final AdInstanceManager manager;
    @NonNull
    private final String adPosId;
    @NonNull
    private final String sceneId;

    /**
     * Created by load() and null before it, which is why release() checks it.
     */
    private ADSuyiFullScreenVodAd adSuyiFullScreenVodAd;
    /**
     * Set only in onAdReceive; while it is null, show() returns without doing anything.
     */
    private ADSuyiFullScreenVodAdInfo _fullScreenVodAdInfo;

    void show() {
        if (_fullScreenVodAdInfo != null) {
            ADSuyiAdUtil.showFullScreenAdConvenient(manager.activity, _fullScreenVodAdInfo);
        }
    }

    private FlutterFullScreenVodAd(@NonNull AdInstanceManager manager,
                                   @NonNull String adPosId,
                                   @NonNull String sceneId) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
    }

    /**
     * The only-support platform filter, the listener and the scene id are all set before
     * loadAd(adPosId), the call that starts the request.
     */
    void load() {
        adSuyiFullScreenVodAd = new ADSuyiFullScreenVodAd(manager.activity);
        adSuyiFullScreenVodAd.setOnlySupportPlatform(ADSuyiDemoConstant.FULL_SCREEN_VOD_AD_ONLY_SUPPORT_PLATFORM);
        adSuyiFullScreenVodAd.setListener(new ADSuyiFullScreenVodAdListener() {
            @Override
            public void onVideoCache(ADSuyiFullScreenVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onVideoCache...");
            }

            @Override
            public void onVideoComplete(ADSuyiFullScreenVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onVideoComplete...");
            }

            @Override
            public void onVideoError(ADSuyiFullScreenVodAdInfo rewardVodAdInfo, ADSuyiError error) {
                Log.d("ADSuyiDemoLog", "onVideoError..." + error.toString());
            }

            // The info is stored before the manager is notified, so a show() triggered by that
            // notification already finds it.
            @Override
            public void onAdReceive(ADSuyiFullScreenVodAdInfo rewardVodAdInfo) {
                _fullScreenVodAdInfo = rewardVodAdInfo;
                ADSuyiToastUtil.show(manager.activity.getApplicationContext(), "全屏视频广告获取成功");
                Log.d("ADSuyiDemoLog", "onAdReceive...");
                manager.onAdReceive(FlutterFullScreenVodAd.this);
            }

            @Override
            public void onAdExpose(ADSuyiFullScreenVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdExpose...");
                manager.onAdExpose(FlutterFullScreenVodAd.this);
            }

            @Override
            public void onAdClick(ADSuyiFullScreenVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClick...");
                manager.onAdClick(FlutterFullScreenVodAd.this);
            }

            @Override
            public void onAdClose(ADSuyiFullScreenVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClose...");
                manager.onAdClose(FlutterFullScreenVodAd.this);
            }

            // A null error is dropped entirely: nothing is logged and the manager is not told.
            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null) {
                    Log.d("ADSuyiDemoLog", "onAdFailed..." + error.toString());
                    manager.onAdFailed(FlutterFullScreenVodAd.this, error);
                }
            }
        });

        adSuyiFullScreenVodAd.setSceneId(sceneId);
        adSuyiFullScreenVodAd.loadAd(adPosId);
    }

    /**
     * Does nothing if load() was never called, because the SDK object is only created there.
     */
    @Override
    public void release() {
        if (adSuyiFullScreenVodAd != null) {
            adSuyiFullScreenVodAd.release();
        }
    }

    /**
     * Collects the constructor arguments; the setters return the builder so calls can be chained.
     */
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
         * Throws IllegalStateException when manager or adPosId is unset; sceneId is not checked,
         * so an unset one reaches the constructor as null.
         */
        FlutterFullScreenVodAd build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            return new FlutterFullScreenVodAd(
                    manager,
                    adPosId,
                    sceneId
            );
        }
    }
}
