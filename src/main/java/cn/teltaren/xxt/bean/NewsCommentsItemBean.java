package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NewsCommentsItemBean implements Serializable {
    private String dt;

    public String getDt() {
        return dt;
    }
}
