package com.bravonor.adsdk.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The ad API's payload encoding: Base64 of the UTF-8 text, both ways. */
public class PayloadCodec {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String payload) {
        return new String(Base64.decode(payload, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
