/*
 * Holds an activity entry's image, url, id and title, plus two int settings, autoHide and
 * needLogin, whose values this class does not constrain.
 */
package cn.teltaren.xxt.bean.activity;

import java.io.Serializable;

public class ActivityBean implements Serializable {
    private int autoHide;
    private String image;
    private String url;
    private int id;
    private String title;
    private int needLogin;

    public int getAutoHide() {
        return autoHide;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNeedLogin() {
        return needLogin;
    }
}
