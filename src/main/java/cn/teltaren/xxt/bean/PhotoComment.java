/*
 * Read-only comment on a photo with dt, a long id, username, content and userThumb. The id is a
 * long, so values past the int range fit without overflow.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class PhotoComment implements Serializable {
    private String dt;
    private long id;
    private String username;
    private String content;
    private String userThumb;

    public String getDt() {
        return dt;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getUserThumb() {
        return userThumb;
    }
}
