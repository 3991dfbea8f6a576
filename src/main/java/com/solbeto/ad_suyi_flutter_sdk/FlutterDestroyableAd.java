package com.solbeto.ad_suyi_flutter_sdk;

/**
 * An ad holding SDK resources; AdInstanceManager releases it when it is disposed.
 */
interface FlutterDestroyableAd {

    void release();
}
