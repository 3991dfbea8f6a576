/*
 * Travels with one slot from request to report. The six constructor values are fixed, while the ad
 * id, type and failure fields are set along the way. AdEventReporter serializes the whole object
 * with Gson, so every field name, private ones included, becomes a key of the report body.
 * Renaming a field changes the report.
 */
package com.bravonor.adsdk.bean;

/**
 * One ad slot's request: its zone ids and display switches (1 = on), then the ad it got or the
 * failure. Reports send it as it is.
 */
public class LocalChooseBean {
    private final String adZoneId;
    private final String unionZoneId;
    private final int regionClick;
    /**
     * download.down asks the user first only when this is exactly 1.
     */
    private final int confirmAgain;
    private final int onlyRegionClick;
    private final int isShake;
    /**
     * Stays 0 until setAdId is called, so a report sent earlier carries adId 0.
     */
    private int adId;
    private String adType;
    /**
     * excpType, excpCode and excpMsg stay null until set. reportFailure passes excpMsg to
     * onFailed, so without setExcpMsg the listener receives null.
     */
    private String excpType;
    private String excpCode;
    private String excpMsg;

    public LocalChooseBean(String adZoneId, String unionZoneId, int regionClick, int confirmAgain,
                           int onlyRegionClick, int isShake) {
        this.adZoneId = adZoneId;
        this.unionZoneId = unionZoneId;
        this.regionClick = regionClick;
        this.confirmAgain = confirmAgain;
        this.onlyRegionClick = onlyRegionClick;
        this.isShake = isShake;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public String getUnionZoneId() {
        return unionZoneId;
    }

    public int getRegionClick() {
        return regionClick;
    }

    public int getConfirmAgain() {
        return confirmAgain;
    }

    public int getOnlyRegionClick() {
        return onlyRegionClick;
    }

    public int getIsShake() {
        return isShake;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setExcpType(String excpType) {
        this.excpType = excpType;
    }

    public void setExcpCode(String excpCode) {
        this.excpCode = excpCode;
    }

    public String getExcpMsg() {
        return excpMsg;
    }

    public void setExcpMsg(String excpMsg) {
        this.excpMsg = excpMsg;
    }
}
