// Stand-in for the ad SDK the ADSuyi plugin calls: dp and pixels at the system's density.
package cn.admobiletop.adsuyi.util;

import android.content.res.Resources;

public final class ADSuyiDisplayUtil {
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
