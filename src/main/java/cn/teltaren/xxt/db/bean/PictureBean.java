/*
 * A serializable image entry made of a path and an ischeck flag; only the flag can change after
 * creation.
 */
package cn.teltaren.xxt.db.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {
    private boolean ischeck;
    private String path;

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public String getPath() {
        return path;
    }
}
