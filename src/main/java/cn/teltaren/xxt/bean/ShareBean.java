/*
 * Holds a share's content, icon and url. It has getters only, so nothing in this class sets them.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
    private String content;
    private String icon;
    private String url;

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
