/*
 * Read-only item with dt, url, thumb, title, desc and an int id. It has no setters, so values come
 * from reflection or deserialization and only the getters expose them.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HomeBean implements Serializable {
    private String dt;
    private String url;
    private String thumb;
    private String title;
    private String desc;
    private int id;

    public String getDt() {
        return dt;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }
}
