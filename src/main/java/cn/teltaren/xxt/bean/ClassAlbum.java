package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassAlbum implements Serializable {
    private String id;
    private String name;
    private String type;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }
}
