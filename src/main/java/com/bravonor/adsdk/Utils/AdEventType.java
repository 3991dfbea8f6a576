package com.bravonor.adsdk.Utils;

/** Ad events reported to the ad server. */
public enum AdEventType {
    SHOW, EXPOSURE, CLICK
}
