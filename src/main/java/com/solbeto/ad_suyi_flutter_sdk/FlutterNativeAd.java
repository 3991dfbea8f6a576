/*
 * Shows one ADSuyi native express ad inside a Flutter platform view, whose view is a FrameLayout
 * container made at construction. load() passes size extras, a platform filter and a listener to
 * the SDK and then requests the ad. On receipt the first item, if it is an express ad, is added to
 * the container and rendered. Its size is then reported to the AdInstanceManager in dp: for three
 * platforms it is estimated from the width, otherwise it is measured from the container. Lifecycle
 * events go to the manager with this wrapper as the source. release() frees the SDK ad and empties
 * the container; dispose() does nothing.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiDisplayUtil;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;

import io.flutter.plugin.platform.PlatformView;

import java.util.List;

public class FlutterNativeAd extends FlutterAd implements PlatformView, FlutterDestroyableAd {
    @NonNull
    private final AdInstanceManager manager;
    @NonNull
    private final String adPosId;
    @NonNull
    private final String sceneId;
    /**
     * Width in px, made from the builder's dp width after intValue() drops any fraction.
     */
    @NonNull
    private final int adWidth;
    /**
     * Set to 0 in the constructor; it is the height given to the SDK in the ad size.
     */
    @NonNull
    private final int adHeight;
    /**
     * The view returned by getView(); ad views are added into it and it is emptied on release.
     */
    private FrameLayout flContainer;

    private ADSuyiNativeAd adSuyiNativeAd;

    /**
     * adWidth is unboxed with intValue(), so a width never set on the builder causes a
     * NullPointerException here.
     */
    private FlutterNativeAd(@NonNull AdInstanceManager manager,
                            @NonNull String adPosId,
                            @NonNull String sceneId,
                            @NonNull Double adWidth,
                            @NonNull Double adHeight) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
        this.adWidth = ADSuyiDisplayUtil.dp2px(adWidth.intValue());
        this.adHeight = 0;
        flContainer = new FrameLayout(manager.activity);
    }

    void load() {
        adSuyiNativeAd = new ADSuyiNativeAd(manager.activity);
        // The media view is 24 dp narrower than the ad, truncated to int; at density 2.625 a 1080
        // px width gives 1080 - 63 = 1017 px.
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(adWidth, adHeight))
                .nativeAdMediaViewSize(new ADSuyiAdSize((int) (adWidth - (manager.activity.getResources().getDisplayMetrics().density * 24))))
                .nativeAdPlayWithMute(ADSuyiDemoConstant.NATIVE_AD_PLAY_WITH_MUTE)
                .build();
        adSuyiNativeAd.setLocalExtraParams(extraParams);
        //设置只支持某些聚合平台
        adSuyiNativeAd.setOnlySupportPlatform(ADSuyiDemoConstant.NATIVE_AD_ONLY_SUPPORT_PLATFORM);
        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
            // Reported to the manager as a failure; unlike onAdFailed, there is no null check on
            // error.
            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo nativeAdInfo, ADSuyiError error) {
                Log.d("ADSuyiDemoLog", "onRenderFailed: " + error.toString());
                Log.d("ADSuyiDemoLog", "onAdFailed: " + error.toString());
                manager.onAdFailed(FlutterNativeAd.this, error);
            }

            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> list) {
                Log.d("ADSuyiDemoLog", "onAdReceive: " + list.size());
                manager.onAdReceive(FlutterNativeAd.this);
                if (list.size() > 0) {

                    ADSuyiNativeAdInfo nativeAdInfo = list.get(0);
                    if (nativeAdInfo instanceof ADSuyiNativeExpressAdInfo) {
                        showNativeAd((ADSuyiNativeExpressAdInfo) nativeAdInfo);
                    }
                }
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo adSuyiNativeExpressAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdExpose: " + adSuyiNativeExpressAdInfo.hashCode());
                manager.onAdExpose(FlutterNativeAd.this);
            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo adSuyiNativeExpressAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClick: " + adSuyiNativeExpressAdInfo.hashCode());
                manager.onAdClick(FlutterNativeAd.this);
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo adSuyiNativeExpressAdInfo) {
                Log.d("ADSuyiDemoLog", "onAdClose: " + adSuyiNativeExpressAdInfo.hashCode());
                manager.onAdClose(FlutterNativeAd.this);
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null) {
                    Log.d("ADSuyiDemoLog", "onAdFailed: " + error.toString());
                    manager.onAdFailed(FlutterNativeAd.this, error);
                }
            }
        });

        adSuyiNativeAd.loadAd(adPosId);

    }

    /**
     * Adds the express view to the container, renders it, then reports the size; an info already
     * released is skipped, so no size is sent.
     */
    private void showNativeAd(ADSuyiNativeExpressAdInfo nativeAdInfo) {
        // 渲染广告
        if (!ADSuyiAdUtil.adInfoIsRelease(nativeAdInfo)) {
            View nativeExpressAdView = nativeAdInfo.getNativeExpressAdView(flContainer);
            ADSuyiViewUtil.addAdViewToAdContainer(flContainer, nativeExpressAdView);
            nativeAdInfo.render(flContainer);
            // Both sizes go to Flutter in dp. Integer arithmetic is used before converting the
            // height to dp. For example, a 1000 px width gives 900 px.
            if ("gdt".equals(nativeAdInfo.getPlatform())
                    || "ksad".equals(nativeAdInfo.getPlatform())
                    || "baidu".equals(nativeAdInfo.getPlatform())
            ) {
                // 这些平台按宽度的 9/10 估算高度
                manager.onNativeReceived(this, ADSuyiDisplayUtil.px2dp(adWidth), ADSuyiDisplayUtil.px2dp(adWidth * 9 / 10));
            } else {

                // Measured after render(); size[1] is already in dp, so only the width is
                // converted here.
                int[] size = unDisplayViewSize(flContainer);
                manager.onNativeReceived(this, ADSuyiDisplayUtil.px2dp(adWidth), size[1]);
            }


        }
    }

    /**
     * The SDK reference is nulled so a repeat call skips it, while the container is cleared on
     * every call.
     */
    @Override
    public void release() {
        if (adSuyiNativeAd != null) {
            adSuyiNativeAd.release();
            adSuyiNativeAd = null;
        }
        flContainer.removeAllViews();
    }

    /**
     * Left empty; the SDK ad is freed only through release().
     */
    @Override
    public void dispose() {

    }

    @Override
    public View getView() {
        return flContainer;
    }

    /**
     * Measures the view with UNSPECIFIED specs, so it reports the size it wants with no parent
     * limit. The units differ by index: index 0 is px and index 1 is dp.
     */
    public int[] unDisplayViewSize(View view) {
        int[] result = new int[2];
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        result[0] = view.getMeasuredWidth();
        result[1] = ADSuyiDisplayUtil.px2dp(view.getMeasuredHeight());
        // The first log prints the encoded measure specs rather than sizes; the second prints the
        // measured px values.
        Log.d("unDisplayViewSize", "width:" + width + " height:" + height);
        Log.d("unDisplayViewSize", "width:" + view.getMeasuredWidth() + " height:" + view.getMeasuredHeight());
        return result;
    }

    static class Builder {
        @Nullable
        private AdInstanceManager manager;

        @Nullable
        private String adPosId;

        @Nullable
        private Double adWidth;
        @Nullable
        private Double adHeight;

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

        public Builder setAdWidth(@NonNull Double adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(@NonNull Double adHeight) {
            this.adHeight = adHeight;
            return this;
        }

        public Builder setSceneId(@NonNull String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        /**
         * Only manager and adPosId are checked and raise IllegalStateException; adWidth, adHeight
         * and sceneId pass through as they are, including null.
         */
        FlutterNativeAd build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }

            return new FlutterNativeAd(
                    manager,
                    adPosId,
                    sceneId,
                    adWidth,
                    adHeight
            );
        }
    }
}
