// Stand-in for the ad SDK the ADSuyi plugin calls: the callbacks every ad listener has.
package cn.admobiletop.adsuyi.ad.listener;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiAdListener<T extends ADSuyiAdInfo> {
    void onAdExpose(T info);

    void onAdClick(T info);

    void onAdClose(T info);

    void onAdFailed(ADSuyiError error);
}
