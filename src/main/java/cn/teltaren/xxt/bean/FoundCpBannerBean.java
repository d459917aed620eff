/*
 * Serializable banner entry with read-only url, title, appId and id strings, plus a nested Images
 * object holding four image address strings.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpBannerBean implements Serializable {
    private String url;
    private String title;
    private String appId;
    private String id;
    /**
     * Shared by reference: getImages returns this same object, and it is null when no images were
     * supplied.
     */
    private Images images;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getAppId() {
        return appId;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    /** 各尺寸的图片地址 */
    public static class Images implements Serializable {
        private String large;
        private String medium;
        private String small;
        private String less;

        public String getLarge() {
            return large;
        }

        public String getMedium() {
            return medium;
        }

        public String getSmall() {
            return small;
        }

        public String getLess() {
            return less;
        }
    }
}
