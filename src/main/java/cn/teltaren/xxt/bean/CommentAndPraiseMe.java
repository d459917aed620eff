/*
 * Read-only serializable record holding thumb, photoId, dt and responder. No setters exist, and dt
 * is kept as a string rather than a number.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CommentAndPraiseMe implements Serializable {
    private String thumb;
    private long photoId;
    private String dt;
    private String responder;

    public String getThumb() {
        return thumb;
    }

    public long getPhotoId() {
        return photoId;
    }

    public String getDt() {
        return dt;
    }

    public String getResponder() {
        return responder;
    }
}
