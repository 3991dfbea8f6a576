package com.bravonor.adsdk;

/**
 * What the SDK may read from the device. The app overrides the answers; the ad request carries a
 * device field only where its answer allows it.
 */
public class AdCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    /** The SDK reads no IMEI itself; an app that has one may give it. */
    public String getDevImei() {
        return "";
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean canUseMacAddress() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean canUseNetworkState() {
        return true;
    }
}
