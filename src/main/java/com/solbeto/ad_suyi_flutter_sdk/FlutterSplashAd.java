/*
 * Holds the settings for one splash ad, and on load() starts SplashAdActivity with them. It also
 * passes the manager and this ad's tracked id, so the activity can report events under that id.
 * Ads can only be made through the Builder, whose build() requires the manager and position id but
 * lets the image names stay null. Each ad must be tracked by the manager before load() is called.
 */
package com.solbeto.ad_suyi_flutter_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlutterSplashAd extends FlutterAd {

    @NonNull
    private final AdInstanceManager manager;
    @NonNull
    private final String adPosId;
    private final String imgName;
    private final String imgLogoName;
    private final boolean isRepeatApplyPermission;

    /**
     * isRepeatApplyPermission stays false unless its setter is called; each build() call gives a
     * new ad made from the current settings.
     */
    static class Builder {
        @Nullable
        private AdInstanceManager manager;
        @Nullable
        private String adPosId;
        private String imgName;
        private String imgLogoName;
        private boolean isRepeatApplyPermission;

        public Builder setManager(@NonNull AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(@NonNull String posId) {
            this.adPosId = posId;
            return this;
        }

        public Builder setImgName(String imgName) {
            this.imgName = imgName;
            return this;
        }

        public Builder setImgLogoName(String imgLogoName) {
            this.imgLogoName = imgLogoName;
            return this;
        }

        public Builder setIsRepeatApplyPermission(boolean isRepeatApplyPermission) {
            this.isRepeatApplyPermission = isRepeatApplyPermission;
            return this;
        }

        /**
         * The manager is checked before the position id, so when both are missing the manager
         * error is the one thrown.
         */
        FlutterSplashAd build() {
            if (this.manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }

            if (this.adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }

            return new FlutterSplashAd(manager, adPosId, imgName, imgLogoName, isRepeatApplyPermission);
        }
    }

    /**
     * The ad must be tracked before load(). For an untracked ad adIdFor gives null, which throws
     * when unboxed to int.
     */
    @Override
    void load() {
        // manager.activity is read when load() runs rather than at build time, so the splash
        // starts from whatever activity the plugin last set.
        SplashAdActivity.startActivity(manager.activity, manager, manager.adIdFor(this), adPosId,
                imgName, imgLogoName, isRepeatApplyPermission);
    }

    private FlutterSplashAd(@NonNull AdInstanceManager manager, @NonNull String adPosId,
                            String imgName, String imgLogoName, boolean isRepeatApplyPermission) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.imgName = imgName;
        this.imgLogoName = imgLogoName;
        this.isRepeatApplyPermission = isRepeatApplyPermission;
    }
}
