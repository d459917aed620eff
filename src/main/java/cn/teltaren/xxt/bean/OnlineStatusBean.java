/*
 * Read-only pair of an int userId and an int status value.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OnlineStatusBean implements Serializable {
    private int userId;
    private int status;

    public int getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }
}
