package com.solbeto.ad_suyi_flutter_sdk;

/**
 * Settings the ad classes read. A platform filter of null lets an ad come from any platform.
 */
public class ADSuyiDemoConstant {
    public static final String SPLASH_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final String NATIVE_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final String INTERSTITIAL_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final String REWARD_VOD_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final String FULL_SCREEN_VOD_AD_ONLY_SUPPORT_PLATFORM = null;
    public static final boolean NATIVE_AD_PLAY_WITH_MUTE = true;
}
