/*
 * One group member with a long id, int type, name and avatarThumb. id, type and name can be set,
 * but avatarThumb has only a getter, so it is filled from outside.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GroupUser implements Serializable {
    /**
     * A long, so ids beyond the int range fit without overflow.
     */
    private long id;
    private int type;
    private String name;
    private String avatarThumb;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }
}
