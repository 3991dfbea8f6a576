package com.bravonor.adsdk.Interface;

import android.view.ViewGroup;

import com.bravonor.adsdk.bean.AdKjApiData;

/** Steps of an ad served by the ad API: loaded, shown, clicked, failed. */
public interface KjApiListener {
    void onAdShowApi(ViewGroup showContainer, Object data);

    void onAdErrorApi(String code, String message);

    void onAdClickApi(Object data);

    void onAdLoadSucessApi(AdKjApiData data);

    void onAdTimeoutApi(String code);
}
