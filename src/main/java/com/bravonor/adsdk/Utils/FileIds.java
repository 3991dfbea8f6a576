package com.bravonor.adsdk.Utils;

public class FileIds {
    /** A non-negative file id for an ad's reply id; the downloaded APK is named after it. */
    public static int toFileId(String id) {
        return id.hashCode() & Integer.MAX_VALUE;
    }
}
