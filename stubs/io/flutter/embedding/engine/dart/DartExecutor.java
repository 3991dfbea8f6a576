// Stand-in for the Flutter engine: the engine's messenger. Besides the Android side's part it
// plays the Dart side's: call() delivers a method call to a channel's handler and returns its
// Result, invoked() lists what the Android side invoked on a channel. Values are plain Java
// objects; no binary codec is involved.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> invoked = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void invokeMethod(String channel, MethodCall call) {
        invoked.computeIfAbsent(channel, k -> new ArrayList<>()).add(call);
    }

    /** Dart side: calls a method on a channel; a channel without a handler is not implemented. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** Dart side: every call the Android side has invoked on a channel, oldest first. */
    public synchronized List<MethodCall> invoked(String channel) {
        return new ArrayList<>(invoked.getOrDefault(channel, new ArrayList<>()));
    }

    /** The answer to one call: "pending" until the handler answers. */
    public static final class Reply implements MethodChannel.Result {
        public String status = "pending";
        public Object value;

        @Override
        public void success(Object result) {
            status = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            status = "error";
            value = errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            status = "notImplemented";
        }

        @Override
        public String toString() {
            return value == null ? status : status + " " + value;
        }
    }
}
