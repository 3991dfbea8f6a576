/*
 * The ad API's reply as Gson fills it: a status code and message, the seat and reply id, and the
 * list of ads. There are no setters, so only deserialization sets these fields. Any field missing
 * from the reply stays null.
 */
package com.bravonor.adsdk.bean;

import java.util.List;

/** The ad API's reply, as Gson maps it. */
public class AdKjApiData {
    private String code;
    private String msg;
    private String seat;
    /**
     * The reply id. FileIds.toFileId turns it into a non-negative int; for example, a hash of -5
     * becomes 2147483643 after masking the sign bit.
     */
    private String id;
    /**
     * May be null or empty when the reply carries no ads, so check it before taking an item.
     */
    private List<AdKjApiItemData> adms;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeat() {
        return seat;
    }

    public String getId() {
        return id;
    }

    public List<AdKjApiItemData> getAdms() {
        return adms;
    }

    /** One ad of the reply. */
    public static class AdKjApiItemData {
        private String adId;
        private String adName;
        private String picUrl;
        private String alliedLogo;
        private String clickUrl;
        private String method;
        /**
         * isClickDefine and isDownApp stay the strings the reply sends; nothing here turns them
         * into booleans.
         */
        private String isClickDefine;
        /**
         * clickNoticeUrls and callbackNoticeUrls are URL lists meant for NoticeSender.
         * NoticeSender requests each entry with the HTTP method from getMethod.
         */
        private String[] clickNoticeUrls;
        private String[] callbackNoticeUrls;
        private String isDownApp;
        /**
         * appName through privacy match FileInfo's constructor arguments, the ones the download
         * confirmation dialog displays.
         */
        private String targetPack;
        private String appName;
        private String brandName;
        private String iconUrl;
        private String appVersionName;
        private String permissions;
        private String privacy;

        public String getAdId() {
            return adId;
        }

        public String getAdName() {
            return adName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getAlliedLogo() {
            return alliedLogo;
        }

        /**
         * Click URLs can carry __TS__, which RequestUrlBuilder.replaceMacros fills with the click
         * time.
         */
        public String getClickUrl() {
            return clickUrl;
        }

        /** The HTTP method of the notices. */
        public String getMethod() {
            return method;
        }

        public String getIsClickDefine() {
            return isClickDefine;
        }

        public String[] getClickNoticeUrls() {
            return clickNoticeUrls;
        }

        public String[] getCallbackNoticeUrls() {
            return callbackNoticeUrls;
        }

        public String getIsDownApp() {
            return isDownApp;
        }

        public String getTargetPack() {
            return targetPack;
        }

        public String getAppName() {
            return appName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getPermissions() {
            return permissions;
        }

        public String getPrivacy() {
            return privacy;
        }
    }
}
