// Stand-in for the ad SDK the ADSuyi plugin calls: a splash ad's callbacks.
package cn.admobiletop.adsuyi.ad.listener;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;

public interface ADSuyiSplashAdListener extends ADSuyiAdListener<ADSuyiAdInfo> {
    void onAdReceive(ADSuyiAdInfo info);

    void onADTick(long millisUntilFinished);

    void onAdSkip(ADSuyiAdInfo info);
}
