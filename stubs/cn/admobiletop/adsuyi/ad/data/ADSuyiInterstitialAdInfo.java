// Stand-in for the ad SDK the ADSuyi plugin calls: a received interstitial ad.
package cn.admobiletop.adsuyi.ad.data;

import cn.admobiletop.adsuyi.ad.ADSuyiAd;

public class ADSuyiInterstitialAdInfo extends ADSuyiAdInfo {
    public ADSuyiInterstitialAdInfo(ADSuyiAd<?, ?> ad) {
        super(ad);
    }
}
