// Stand-in for the Widevine DRM this host lacks: a Robolectric shadow of MediaDrm. Like a device
// without Widevine it has no DRM scheme until the host provisions a device-unique id.
package com.pridetra.host;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(MediaDrm.class)
public class ShadowWidevine {
    public static byte[] deviceUniqueId;

    @Implementation
    protected void __constructor__(UUID scheme) throws UnsupportedSchemeException {
        if (deviceUniqueId == null) {
            throw new UnsupportedSchemeException("no Widevine on this device");
        }
    }

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        return deviceUniqueId;
    }

    @Implementation
    protected void close() {
    }
}
