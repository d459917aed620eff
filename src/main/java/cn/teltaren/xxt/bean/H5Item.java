/*
 * Mutable entry with name, id, url and icon strings, each with a getter and a setter, so it can be
 * built by hand or filled from data. No field is checked, so any of them may be null or empty when
 * read.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class H5Item implements Serializable {
    private String name;
    private String id;
    private String url;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
