package com.pridetra.bravonor_flutter_sdk;

import android.content.Context;
import android.view.View;

import java.util.Map;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/** Views of type "BravoNorAdView": the view of the ad tracked under args' adId. */
class BravonorAdViewFactory extends PlatformViewFactory {
    private final AdInstanceManager manager;

    BravonorAdViewFactory(AdInstanceManager manager) {
        this.manager = manager;
    }

    /** The ad's own view when it is a platform view, else a plain empty view. */
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        FlutterAd ad = manager.adForId((Integer) ((Map<?, ?>) args).get("adId"));
        if (ad instanceof PlatformView) {
            return (PlatformView) ad;
        }
        View empty = new View(context);
        return new PlatformView() {
            @Override
            public View getView() {
                return empty;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
