/*
 * Serializable data holder for one circle entry: plain getters and setters over text, counts and a
 * list of users, with no database mapping and no checks on any value.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleItem implements Serializable {
    private String desc;
    private String minisite;
    private String circleName;
    private int type;
    private String circleId;
    private String newReplayTitle;
    /**
     * userCount and postCount are plain ints with no tie to the users list, so either may differ
     * from users.size().
     */
    private int userCount;
    private int postCount;
    private String imageUrl;
    /**
     * Stored and returned by reference, so a caller editing the list from getUsers changes this
     * item.
     */
    private List<User> users;
    /**
     * Has a getter but no setter, so it stays 0 unless filled by code that writes the field
     * directly.
     */
    private int replayCount;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMinisite() {
        return minisite;
    }

    public void setMinisite(String minisite) {
        this.minisite = minisite;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getNewReplayTitle() {
        return newReplayTitle;
    }

    public void setNewReplayTitle(String newReplayTitle) {
        this.newReplayTitle = newReplayTitle;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getReplayCount() {
        return replayCount;
    }
}
