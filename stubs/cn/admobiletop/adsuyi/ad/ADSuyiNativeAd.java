// Stand-in for the ad SDK the ADSuyi plugin calls: a native ad; it receives one express ad.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;

import java.util.Collections;

public class ADSuyiNativeAd extends ADSuyiAd<ADSuyiNativeAdInfo, ADSuyiNativeAdListener> {
    public ADSuyiNativeAd(Activity activity) {
    }

    @Override
    void receive() {
        listener.onAdReceive(Collections.singletonList(
                new ADSuyiNativeExpressAdInfo(this, platform == null ? "local" : platform)));
    }
}
