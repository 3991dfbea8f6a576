// Stand-in for the tun device this host lacks: a Robolectric shadow of the VpnService.Builder
// methods that need it. It keeps what the app configures, and establish() hands back the read end
// of a real pipe as the device's descriptor.
package com.pridetra.host;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.channels.Channel;
import java.nio.channels.Pipe;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** What the app configured on the last device it established. */
    public static String established;

    @RealObject
    private VpnService.Builder builder;
    private final StringBuilder config = new StringBuilder();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        config.append("address ").append(address).append('/').append(prefixLength).append(", ");
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        config.append("dns ").append(address).append(", ");
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        config.append("route ").append(address).append('/').append(prefixLength).append(", ");
        return builder;
    }

    /** The pipe's read end as a descriptor the app can detach; its write end is the host's. */
    @Implementation
    protected ParcelFileDescriptor establish() throws Exception {
        Pipe pipe = Pipe.open();
        int fd = fd(pipe.source());
        established = config + "fd " + fd;
        return new ParcelFileDescriptor((ParcelFileDescriptor) null) {
            @Override
            public int detachFd() {
                return fd;
            }
        };
    }

    /** A channel's descriptor number (needs --add-exports java.base/sun.nio.ch). */
    public static int fd(Channel channel) throws Exception {
        return (int) Class.forName("sun.nio.ch.SelChImpl").getMethod("getFDVal").invoke(channel);
    }
}
