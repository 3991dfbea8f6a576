// Stand-in for the ad SDK the ADSuyi plugin calls: a received native ad.
package cn.admobiletop.adsuyi.ad.data;

import cn.admobiletop.adsuyi.ad.ADSuyiAd;

public class ADSuyiNativeAdInfo extends ADSuyiAdInfo {
    public ADSuyiNativeAdInfo(ADSuyiAd<?, ?> ad) {
        super(ad);
    }
}
