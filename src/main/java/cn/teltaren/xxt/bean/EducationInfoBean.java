/*
 * Read-only serializable pair of title and cotent strings, with no setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class EducationInfoBean implements Serializable {
    private String title;
    private String cotent;

    public String getTitle() {
        return title;
    }

    public String getCotent() {
        return cotent;
    }
}
