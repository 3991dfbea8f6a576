/*
 * Bridges one reward-video ad between the ADSuyi SDK and an AdInstanceManager. The Builder checks
 * its inputs and creates the instance. load() creates the SDK ad on the manager's activity,
 * registers a listener and requests an ad for the position id. The listener passes receive,
 * expose, click, close, reward and non-null failure events to the manager, with this instance as
 * the source. The ad info from the receive event is kept so show() can display it later, and
 * release() frees the SDK ad if load() created one.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.admobiletop.adsuyi.ad.ADSuyiRewardVodAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiToastUtil;

/**
 * Wraps {@link ADSuyiRewardVodAd}
 * <p>
 * 描述： 激励视频广告Flutter插件包装类
 */
public class FlutterRewardVodAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {

    @NonNull
    private final String adPosId;
    @NonNull
    private final String sceneId;

    @NonNull
    private final AdInstanceManager manager;
    private ADSuyiRewardVodAd adSuyiRewardVodAd;
    /**
     * Set only in onAdReceive, so it stays null until an ad has arrived, and show() does nothing
     * until then.
     */
    private ADSuyiRewardVodAdInfo _rewardVodAdInfo;

    private FlutterRewardVodAd(@NonNull AdInstanceManager manager,
                               @NonNull String adPosId,
                               @NonNull String sceneId){
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
    }

    @Override
    void load() {
        // The SDK ad is bound to whichever activity the manager holds at the moment load() runs.
        adSuyiRewardVodAd = new ADSuyiRewardVodAd(manager.activity);
        adSuyiRewardVodAd.setOnlySupportPlatform(ADSuyiDemoConstant.REWARD_VOD_AD_ONLY_SUPPORT_PLATFORM);
        // The cache, complete and error video callbacks only log, and the remaining callbacks also
        // notify the manager.
        adSuyiRewardVodAd.setListener(new ADSuyiRewardVodAdListener() {

            @Override
            public void onVideoCache(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onVideoCache...");
            }

            @Override
            public void onVideoComplete(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onVideoComplete...");
            }

            @Override
            public void onVideoError(ADSuyiRewardVodAdInfo rewardVodAdInfo, ADSuyiError error) {
                Log.d("ADSuyiDemoLog", "onVideoError..." + error.toString());
            }

            @Override
            public void onReward(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onReward...");
                manager.onAdReward(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdReceive(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                // The info is stored before the manager is notified, so a show() triggered by the
                // receive event finds it already set.
                _rewardVodAdInfo = rewardVodAdInfo;
                Log.d("ADSuyiDemoLog", "onAdReceive...");
                manager.onAdReceive(FlutterRewardVodAd.this);
                ADSuyiToastUtil.show(manager.activity.getApplicationContext(),
                        "激励视频广告获取成功");
            }

            @Override
            public void onAdExpose(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdExpose...");
                manager.onAdExpose(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdClick(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClick...");
                manager.onAdClick(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdClose(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClose...");
                manager.onAdClose(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                // A null error is dropped entirely: nothing is logged and the manager hears no
                // failure.
                if (null != error){
                    Log.d("ADSuyiDemoLog", "onAdFailed..." + error.toString());
                    manager.onAdFailed(FlutterRewardVodAd.this, error);
                }
            }
        });
        // sceneId is passed on as given, and build() does not check it, so it can be null here.
        adSuyiRewardVodAd.setSceneId(sceneId);
        adSuyiRewardVodAd.loadAd(adPosId);
    }

    @Override
    void show() {
        // Calling show() before an ad is received, or after a failed load, does nothing.
        if (null != _rewardVodAdInfo){
            ADSuyiAdUtil.showRewardVodAdConvenient(manager.activity, _rewardVodAdInfo);
        }
    }

    @Override
    public void release() {
        // Null when load() was never called, so release() before load() does nothing.
        if (null != adSuyiRewardVodAd){
            adSuyiRewardVodAd.release();
        }
    }

    /**
     * Gathers the arguments for the private constructor; each setter returns the builder so calls
     * can be chained.
     */
    static class Builder{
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
         * Throws IllegalStateException when the manager or adPosId was never set; sceneId may be
         * left unset.
         */
        FlutterRewardVodAd build(){
            if (null == manager){
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (null == adPosId){
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            return new FlutterRewardVodAd(manager, adPosId, sceneId);
        }
    }
}
