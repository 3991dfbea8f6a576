// Stand-in for the ad SDK the ADSuyi plugin calls: an ad that was received, tied to its ad object.
package cn.admobiletop.adsuyi.ad.data;

import cn.admobiletop.adsuyi.ad.ADSuyiAd;

public class ADSuyiAdInfo {
    public final ADSuyiAd<?, ?> ad;

    public ADSuyiAdInfo(ADSuyiAd<?, ?> ad) {
        this.ad = ad;
    }
}
