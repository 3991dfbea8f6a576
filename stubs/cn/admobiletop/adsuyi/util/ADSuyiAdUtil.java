// Stand-in for the ad SDK the ADSuyi plugin calls: showing received ads over an activity.
package cn.admobiletop.adsuyi.util;

import android.app.Activity;

import cn.admobiletop.adsuyi.ad.ADSuyiFullScreenVodAd;
import cn.admobiletop.adsuyi.ad.ADSuyiInterstitialAd;
import cn.admobiletop.adsuyi.ad.ADSuyiRewardVodAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiFullScreenVodAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;

public final class ADSuyiAdUtil {
    public static boolean adInfoIsRelease(ADSuyiAdInfo info) {
        return info.ad.isReleased();
    }

    public static void showFullScreenAdConvenient(Activity activity, ADSuyiFullScreenVodAdInfo info) {
        ((ADSuyiFullScreenVodAd) info.ad).show(activity, info);
    }

    public static void showInterstitialAdConvenient(Activity activity, ADSuyiInterstitialAdInfo info) {
        ((ADSuyiInterstitialAd) info.ad).show(activity, info);
    }

    public static void showRewardVodAdConvenient(Activity activity, ADSuyiRewardVodAdInfo info) {
        ((ADSuyiRewardVodAd) info.ad).show(activity, info);
    }
}
