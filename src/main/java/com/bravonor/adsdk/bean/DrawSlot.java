/*
 * Holds one request's zone id and accepted size, built through Builder. Builder writes straight
 * into a single DrawSlot. build returns that same object, so setter calls made on the builder
 * afterwards still change it.
 */
package com.bravonor.adsdk.bean;

/** What an app asks for: the ad zone and the size it accepts. */
public class DrawSlot {
    private String adZoneId;
    /**
     * Width and height stay 0 unless setExpressViewAcceptedSize is called.
     */
    private int expressViewAcceptedWidth;
    private int expressViewAcceptedHeight;

    public String getAdZoneId() {
        return adZoneId;
    }

    public static class Builder {
        private final DrawSlot slot = new DrawSlot();

        public Builder setAdZoneId(String adZoneId) {
            slot.adZoneId = adZoneId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(int width, int height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        public DrawSlot build() {
            return slot;
        }
    }
}
