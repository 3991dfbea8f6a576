/*
 * Wraps SplashAdLoader for the app in two steps. loadAd builds the loader with a new skip view and
 * a bean made from the slot's zone id. showAd then drives the loader's API listener to show the
 * ad. The ad passes itself as the BaseAgainAssignAdsListener.
 */
package com.bravonor.adsdk.Tools;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.bean.DrawSlot;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.splash.SplashAdLoader;
import com.bravonor.adsdk.view.roundView;

/** A splash ad in the app's container, loaded and shown in two steps. */
public class KjSplashAd implements BaseAgainAssignAdsListener {
    private final Activity activity;
    private final DrawSlot slot;
    private final ViewGroup container;
    private final KjSplashAdListener listener;
    private SplashAdLoader loader;

    public KjSplashAd(Activity activity, DrawSlot slot, ViewGroup container, KjSplashAdListener listener) {
        this.activity = activity;
        this.slot = slot;
        this.container = container;
        this.listener = listener;
    }

    /** Requests the slot's ad; the listener hears onADLoaded or onFailed. */
    public void loadAd() {
        // The bean has an empty union zone id and every switch at 0. That leaves region click,
        // confirmation, region-only click and shake all off.
        loader = new SplashAdLoader(activity, container, new roundView(activity), listener, this,
                new LocalChooseBean(slot.getAdZoneId(), "", 0, 0, 0, 0));
    }

    public void showAd() {
        // Works only after loadAd, because loader is set nowhere else. Null is passed as both the
        // view and the data.
        loader.apiListener.onAdShowApi(null, null);
    }
}
