/*
 * A read-only serializable reply made of a user name, comment text and a list of images; nothing
 * here initialises the list, so it may be null.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Image;
import java.io.Serializable;
import java.util.List;

public class ReplyItemsBean implements Serializable {
    private String username;
    private String comment;
    private List<Image> images;

    public String getUsername() {
        return username;
    }

    public String getComment() {
        return comment;
    }

    public List<Image> getImages() {
        return images;
    }
}
