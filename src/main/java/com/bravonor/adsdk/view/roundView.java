/*
 * A TextView styled as a translucent pill, pinned to the top right of a RelativeLayout parent.
 * AdUtils.startSkipCountdown updates its text each second through setSeconds, and a tap on it
 * dismisses the splash.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The splash's skip control at the top right: a rounded label with the seconds left. */
public class roundView extends TextView {
    public roundView(Context context) {
        super(context);
        // Density is truncated to an int. On a 2.75 density screen dp becomes 2, so the 16 dp
        // radius is 32 pixels.
        int dp = (int) context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0x80, about half transparent.
        background.setColor(0x80000000);
        background.setCornerRadius(16 * dp);
        setBackground(background);
        setTextColor(Color.WHITE);
        setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        // These rules pin the label to the parent's top right with a 16 dp margin, and they only
        // work in a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 16 * dp, 16 * dp, 0);
        setLayoutParams(params);
    }

    public void setSeconds(int seconds) {
        // For example, setSeconds(5) shows "Skip 5".
        setText("Skip " + seconds);
    }
}
