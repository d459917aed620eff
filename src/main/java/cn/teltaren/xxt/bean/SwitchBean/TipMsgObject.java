/*
 * Holds an h5Url and a title, both exposed only through getters.
 */
package cn.teltaren.xxt.bean.SwitchBean;

import java.io.Serializable;

public class TipMsgObject implements Serializable {
    private String h5Url;
    private String title;

    public String getH5Url() {
        return h5Url;
    }

    public String getTitle() {
        return title;
    }
}
