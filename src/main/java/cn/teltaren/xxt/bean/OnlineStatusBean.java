package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OnlineStatusBean implements Serializable {
    private int userId;
    private String status;

    public int getUserId() {
        return userId;
    }

    public String getStatus() {
        return status;
    }
}
