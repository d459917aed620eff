/*
 * Read-only comment entry with dt, userName, userThumb and content strings. It has no setters or
 * constructor, so the values are filled from outside the class.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NewsCommentsItemBean implements Serializable {
    private String dt;

    public String getDt() {
        return dt;
    }

    private String userName;
    private String userThumb;
    private String content;

    public String getUserName() {
        return userName;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getContent() {
        return content;
    }
}
