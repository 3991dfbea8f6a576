package com.bravonor.adsdk.bean;

/** An app an ad offers for download, with what the confirmation shows of it. */
public class FileInfo {
    public final int fileId;
    public final String url;
    public final String appName;
    private final int length;
    private final int finished;
    private final String packageName;
    public final String brandName;
    private final String iconUrl;
    public final String versionName;
    public final String permissions;
    public final String privacy;
    private AdKjApiData.AdKjApiItemData itemData;
    private String adZoneId;
    private String adType;
    private String scene;

    public FileInfo(int fileId, String url, String appName, int length, int finished, String packageName,
                    String brandName, String iconUrl, String versionName, String permissions, String privacy) {
        this.fileId = fileId;
        this.url = url;
        this.appName = appName;
        this.length = length;
        this.finished = finished;
        this.packageName = packageName;
        this.brandName = brandName;
        this.iconUrl = iconUrl;
        this.versionName = versionName;
        this.permissions = permissions;
        this.privacy = privacy;
    }

    public void setAdKjApiItemData(AdKjApiData.AdKjApiItemData itemData) {
        this.itemData = itemData;
    }

    /** Where the ad came from: its zone, its type ("i_" + seat) and the ad kind. */
    public void setMsg(String adZoneId, String adType, String scene) {
        this.adZoneId = adZoneId;
        this.adType = adType;
        this.scene = scene;
    }
}
