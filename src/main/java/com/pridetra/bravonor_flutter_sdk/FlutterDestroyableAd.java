package com.pridetra.bravonor_flutter_sdk;

/** An ad that holds something to let go of when Flutter releases it. */
interface FlutterDestroyableAd {
    void release();
}
