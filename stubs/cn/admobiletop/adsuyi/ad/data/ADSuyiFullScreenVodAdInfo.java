// Stand-in for the ad SDK the ADSuyi plugin calls: a received full-screen video ad.
package cn.admobiletop.adsuyi.ad.data;

import cn.admobiletop.adsuyi.ad.ADSuyiAd;

public class ADSuyiFullScreenVodAdInfo extends ADSuyiAdInfo {
    public ADSuyiFullScreenVodAdInfo(ADSuyiAd<?, ?> ad) {
        super(ad);
    }
}
