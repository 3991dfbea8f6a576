// Stand-in for the ad SDK the ADSuyi plugin calls: a reward video ad; closing it rewards first.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;

import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class ADSuyiRewardVodAd extends ADSuyiAd<ADSuyiRewardVodAdInfo, ADSuyiRewardVodAdListener> {
    public ADSuyiRewardVodAd(Activity activity) {
    }

    @Override
    void receive() {
        listener.onAdReceive(new ADSuyiRewardVodAdInfo(this));
    }

    @Override
    void close(ADSuyiRewardVodAdInfo info) {
        listener.onReward(info);
        super.close(info);
    }
}
