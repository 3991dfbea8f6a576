package com.bravonor.adsdk.global;

public class GlobalConstants {
    /** Screen width in pixels, set by AdCenter.init. */
    public static int Width;
    /** On: loading a splash only fires onADLoaded, showing it is a second step. */
    public static final boolean IS_LOADSHOW_SPLIT = true;
}
