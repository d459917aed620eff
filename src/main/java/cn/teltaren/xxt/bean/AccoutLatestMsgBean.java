package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class AccoutLatestMsgBean implements Serializable {
    private String latestMsg;
    private String name;
    private int id;
    private String thumb;

    public String getLatestMsg() {
        return latestMsg;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }
}
