/*
 * Holds a date string, a title and text content. The content getter is named getCotent after its
 * field.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeachGuidBean implements Serializable {
    private String date;
    private String title;
    private String cotent;

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getCotent() {
        return cotent;
    }
}
