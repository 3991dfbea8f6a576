// The app's plugin registrant, which a Flutter build generates: it adds the app's Flutter plugins
// that nothing else registers.
package io.flutter.plugins;

import com.pridetra.bravonor_flutter_sdk.BravonorFlutterSdkPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new BravonorFlutterSdkPlugin());
    }
}
