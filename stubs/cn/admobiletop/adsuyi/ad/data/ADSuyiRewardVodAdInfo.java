// Stand-in for the ad SDK the ADSuyi plugin calls: a received reward video ad.
package cn.admobiletop.adsuyi.ad.data;

import cn.admobiletop.adsuyi.ad.ADSuyiAd;

public class ADSuyiRewardVodAdInfo extends ADSuyiAdInfo {
    public ADSuyiRewardVodAdInfo(ADSuyiAd<?, ?> ad) {
        super(ad);
    }
}
