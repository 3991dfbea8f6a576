// Stand-in for the ad SDK the ADSuyi plugin calls: a full-screen video ad's callbacks.
package cn.admobiletop.adsuyi.ad.listener;

import cn.admobiletop.adsuyi.ad.data.ADSuyiFullScreenVodAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiFullScreenVodAdListener extends ADSuyiAdListener<ADSuyiFullScreenVodAdInfo> {
    void onAdReceive(ADSuyiFullScreenVodAdInfo info);

    void onVideoCache(ADSuyiFullScreenVodAdInfo info);

    void onVideoComplete(ADSuyiFullScreenVodAdInfo info);

    void onVideoError(ADSuyiFullScreenVodAdInfo info, ADSuyiError error);
}
