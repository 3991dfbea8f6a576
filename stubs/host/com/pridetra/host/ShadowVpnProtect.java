// Stand-in for the VPN routing this host lacks: a Robolectric shadow of VpnService.protect(int).
// No traffic here goes through the tunnel, so an open socket of this process already leaves on
// the underlying network and counts as protected; any other descriptor does not.
package com.pridetra.host;

import android.net.VpnService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(VpnService.class)
public class ShadowVpnProtect extends ShadowVpnService {
    @Implementation
    protected boolean protect(int socket) {
        try {
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + socket)).toString().startsWith("socket:");
        } catch (Exception e) {
            return false;
        }
    }
}
