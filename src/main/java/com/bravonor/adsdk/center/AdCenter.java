/*
 * Process-wide holder of the app id and controller that RequestUrlBuilder reads. init must run
 * before any request is built; until then both getters return null.
 */
package com.bravonor.adsdk.center;

import android.app.Activity;
import android.content.Context;

import com.bravonor.adsdk.AdCustomController;
import com.bravonor.adsdk.global.GlobalConstants;

/** Holds the app id and the controller the ad requests are built with. */
public class AdCenter {
    private static AdCenter instance;
    private String appId;
    private AdCustomController controller;

    /**
     * synchronized makes the first creation happen once even when several threads call at the same
     * moment.
     */
    public static synchronized AdCenter getInstance(Context context) {
        if (instance == null) {
            instance = new AdCenter();
        }
        return instance;
    }

    public void init(Activity activity, String appId, AdCustomController controller) {
        this.appId = appId;
        this.controller = controller;
        // Also records the activity's screen width in pixels. A later init call overwrites the app
        // id, the controller and the width.
        GlobalConstants.Width = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public String getAppId() {
        return appId;
    }

    public AdCustomController getController() {
        return controller;
    }
}
