/*
 * Base type of the ads the plugin tracks: each can load, and overlay ads can also show.
 */
package com.solbeto.ad_suyi_flutter_sdk;

public abstract class FlutterAd {

    abstract void load();


    abstract static class FlutterOverlayAd extends FlutterAd {

        abstract void show();
    }
}
