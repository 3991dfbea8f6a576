// Stand-in for the ad SDK the ADSuyi plugin calls: a native ad drawn by the SDK; it is shown
// (onAdExpose) once rendered in its container.
package cn.admobiletop.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;

public class ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {
    private final String platform;

    public ADSuyiNativeExpressAdInfo(ADSuyiNativeAd ad, String platform) {
        super(ad);
        this.platform = platform;
    }

    public View getNativeExpressAdView(ViewGroup container) {
        return ((ADSuyiNativeAd) ad).adView(container.getContext(), this);
    }

    public void render(ViewGroup container) {
        ((ADSuyiNativeAd) ad).expose(this);
    }

    public String getPlatform() {
        return platform;
    }
}
