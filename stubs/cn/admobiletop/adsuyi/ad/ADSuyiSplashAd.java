// Stand-in for the ad SDK the ADSuyi plugin calls: a splash ad. It shows in the container, counts
// down a second at a time, then closes.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiSplashAd extends ADSuyiAd<ADSuyiAdInfo, ADSuyiSplashAdListener> {
    private static final long COUNT_DOWN_MILLIS = 5000;
    private final ViewGroup container;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        this.container = container;
    }

    @Override
    void receive() {
        ADSuyiAdInfo info = new ADSuyiAdInfo(this);
        ADSuyiViewUtil.addAdViewToAdContainer(container, adView(container.getContext(), info));
        listener.onAdReceive(info);
        listener.onAdExpose(info);
        tick(info, COUNT_DOWN_MILLIS);
    }

    private void tick(ADSuyiAdInfo info, long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            listener.onAdClose(info);
            return;
        }
        listener.onADTick(millisUntilFinished);
        post(() -> tick(info, millisUntilFinished - 1000), 1000);
    }
}
