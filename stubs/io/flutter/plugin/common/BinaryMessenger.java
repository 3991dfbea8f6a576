// Stand-in for the Flutter engine (no registry serves it): the messenger that carries channel
// messages between the Android side and the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, clears) the Android-side handler of a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the Android side to the Dart side of a channel. */
    void invokeMethod(String channel, MethodCall call);
}
