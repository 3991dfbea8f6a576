// Stand-in for the ad SDK the ADSuyi plugin calls: an interstitial ad.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;

import cn.admobiletop.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiInterstitialAdListener;

public class ADSuyiInterstitialAd extends ADSuyiAd<ADSuyiInterstitialAdInfo, ADSuyiInterstitialAdListener> {
    public ADSuyiInterstitialAd(Activity activity) {
    }

    @Override
    void receive() {
        listener.onAdReceive(new ADSuyiInterstitialAdInfo(this));
    }
}
