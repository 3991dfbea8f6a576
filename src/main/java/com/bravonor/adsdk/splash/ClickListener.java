package com.bravonor.adsdk.splash;

import android.view.View;

/** A tap on the splash: only the first one clicks the ad. */
class ClickListener implements View.OnClickListener {
    private final SplashApiListener listener;

    ClickListener(SplashApiListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener.loader.enabled) {
            listener.loader.enabled = false;
            listener.onAdClickApi(null);
        }
    }
}
