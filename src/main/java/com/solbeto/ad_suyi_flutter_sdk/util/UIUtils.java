/*
 * Reads the screen size in pixels and converts dp to pixels using the display metrics of the given
 * context.
 */
package com.solbeto.ad_suyi_flutter_sdk.util;

import android.content.Context;

/**
 * Screen sizes and dp conversion at the context's display density.
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
