/*
 * Splash ad whose loading and display happen in SplashAdSecondActivity and go through that
 * activity's static members. load starts the activity with this ad's tracked id, show tells the
 * activity's static SDK ad to display, and release finishes whichever splash activity is current.
 */
package com.pridetra.bravonor_flutter_sdk;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlutterSplashAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {

    @NonNull
    private final AdInstanceManager manager;
    @NonNull
    private final String adPosId;

    static class Builder {
        @Nullable
        private AdInstanceManager manager;
        @Nullable
        private String adPosId;

        public Builder setManager(@NonNull AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(@NonNull String posId) {
            this.adPosId = posId;
            return this;
        }

        FlutterSplashAd build() {
            if (this.manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }

            if (this.adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }


            return new FlutterSplashAd(manager, adPosId);
        }
    }

    @Override
    void load() {
        // adIdFor returns an Integer that is unboxed to int here, so this ad must already be
        // tracked when load runs.
        SplashAdSecondActivity.startActivity(manager.activity, manager, manager.adIdFor(this), adPosId);
    }

    @Override
    void show() {
        // Acts on the most recently created splash SDK ad, because the activity keeps only one in
        // a static field.
        SplashAdSecondActivity.showAd();
    }

    private FlutterSplashAd(@NonNull AdInstanceManager manager, @NonNull String adPosId) {
        this.manager = manager;
        this.adPosId = adPosId;
    }

    @Override
    public void release() {
        if (SplashAdSecondActivity.curSplashActivity != null) {
            Log.i("kaijiaplugin", "Splash Ad Release");
            SplashAdSecondActivity.curSplashActivity.finish();
            SplashAdSecondActivity.curSplashActivity = null;
        }
    }
}
