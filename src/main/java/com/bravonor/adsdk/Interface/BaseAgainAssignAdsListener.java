package com.bravonor.adsdk.Interface;

/** Handed along with a failure report; it has no callbacks. */
public interface BaseAgainAssignAdsListener {
}
