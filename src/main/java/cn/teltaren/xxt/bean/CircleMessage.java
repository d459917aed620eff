/*
 * Read-only serializable holder of content, two counts and a list of user strings; with no
 * setters, every value must come from code that writes the fields directly.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleMessage implements Serializable {
    private String content;
    private int userCount;
    private int commentCount;
    private List<String> users;

    public String getContent() {
        return content;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<String> getUsers() {
        return users;
    }
}
