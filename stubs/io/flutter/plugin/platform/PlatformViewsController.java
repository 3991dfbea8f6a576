// Stand-in for the Flutter engine: holds the engine's platform-view registry.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry;

    public PlatformViewsController(PlatformViewRegistry registry) {
        this.registry = registry;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
