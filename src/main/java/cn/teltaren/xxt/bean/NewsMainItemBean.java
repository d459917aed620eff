/*
 * Read-only news entry with dt, url, title, id, comments, summary and image strings. comments is a
 * single String rather than a collection. No field is set through this class, so values arrive by
 * reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NewsMainItemBean implements Serializable {
    private String dt;
    private String url;
    private String title;
    private String id;
    private String comments;
    private String summary;
    private String image;

    public String getDt() {
        return dt;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getComments() {
        return comments;
    }

    public String getSummary() {
        return summary;
    }

    public String getImage() {
        return image;
    }
}
