/*
 * Holds an item's url, title, id, dt, status and image, all as strings with getters only. status
 * is text rather than a number, so checks on it must compare strings.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ZiXunLiPinItemBean implements Serializable {
    private String url;
    private String title;
    private String id;
    private String dt;
    private String status;
    private String image;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getDt() {
        return dt;
    }

    public String getStatus() {
        return status;
    }

    public String getImage() {
        return image;
    }
}
