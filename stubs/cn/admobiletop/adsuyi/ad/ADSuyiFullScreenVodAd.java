// Stand-in for the ad SDK the ADSuyi plugin calls: a full-screen video ad.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;

import cn.admobiletop.adsuyi.ad.data.ADSuyiFullScreenVodAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiFullScreenVodAdListener;

public class ADSuyiFullScreenVodAd extends ADSuyiAd<ADSuyiFullScreenVodAdInfo, ADSuyiFullScreenVodAdListener> {
    public ADSuyiFullScreenVodAd(Activity activity) {
    }

    @Override
    void receive() {
        listener.onAdReceive(new ADSuyiFullScreenVodAdInfo(this));
    }
}
