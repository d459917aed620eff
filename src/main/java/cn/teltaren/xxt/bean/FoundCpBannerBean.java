package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpBannerBean implements Serializable {
    private String url;
    private String title;
    private String appId;
    private String id;
    private String images;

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

    public String getImages() {
        return images;
    }
}
