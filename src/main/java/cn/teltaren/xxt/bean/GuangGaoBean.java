/*
 * Read-only record with adImage, adUrl, title, id, url, type, desc and an int needLogin. There are
 * no setters or constructor, so all values arrive by reflection or deserialization and cannot be
 * changed through the class's own API.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GuangGaoBean implements Serializable {
    private String adImage;
    private String adUrl;
    private String title;
    private String id;
    private String url;
    /**
     * Kept as an int, not a boolean, so its meaning rests on the values callers compare it
     * against.
     */
    private int needLogin;
    private String type;
    private String desc;

    public String getAdImage() {
        return adImage;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
