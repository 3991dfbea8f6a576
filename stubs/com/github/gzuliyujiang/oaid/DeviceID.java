// Stand-in for the OAID library (not served by any registry here): the device's ids, each "" when
// it can't be had. The vendor OAID service is a device service this machine lacks, so getOAID
// reports an error.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.media.MediaDrm;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public final class DeviceID {
    private static final UUID WIDEVINE = new UUID(0xedef8ba979d64aceL, 0xa3c827dcd51d21edL);

    /** The IMEI, where the phone service allows it. */
    public static String getUniqueID(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new IllegalStateException("no OAID service on this device"));
    }

    /** The Widevine DRM's device-unique id in hex. */
    public static String getWidevineID() {
        try {
            MediaDrm drm = new MediaDrm(WIDEVINE);
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } finally {
                drm.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
