/*
 * A read-only serializable message with content, title, a long dt, a link URL and an optional
 * picture. The picture is held in the nested MsgBitmap type, which wraps only a thumbnail string.
 * Reaching the thumbnail takes getImage() and then getThumb(), and getImage() can return null
 * because nothing here sets it.
 */
package cn.teltaren.xxt.bean.publicnumber;

import java.io.Serializable;

public class PublicAccountMesBean implements Serializable {
    private String content;
    private String title;
    private long dt;
    private MsgBitmap image;
    private String url;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getDt() {
        return dt;
    }

    public MsgBitmap getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    /** 消息配图 */
    public static class MsgBitmap implements Serializable {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }
}
