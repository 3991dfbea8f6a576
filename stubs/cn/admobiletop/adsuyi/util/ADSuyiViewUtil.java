// Stand-in for the ad SDK the ADSuyi plugin calls: an ad view put alone into its container.
package cn.admobiletop.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;

public final class ADSuyiViewUtil {
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        container.removeAllViews();
        container.addView(adView);
    }
}
