/*
 * Holds a circle's id, title, content, image url, url and cpId, plus int user and comment counts
 * and a list of user strings, all read-only.
 */
package cn.teltaren.xxt.bean.homeschool;

import java.io.Serializable;
import java.util.List;

public class GrowthHelperBean implements Serializable {
    private String circleId;
    private String title;
    private String content;
    /**
     * userCount is stored separately from users, so nothing here keeps it equal to users.size().
     */
    private int userCount;
    private int commentCount;
    private String circleImageUrl;
    private String url;
    private String cpId;
    /**
     * getUsers returns the stored list itself, not a copy, or null when none was set.
     */
    private List<String> users;

    public String getCircleId() {
        return circleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCircleImageUrl() {
        return circleImageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCpId() {
        return cpId;
    }

    public List<String> getUsers() {
        return users;
    }
}
