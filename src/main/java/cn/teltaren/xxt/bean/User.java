/*
 * Holds a user id, a user type and an image url. The id and type are fixed at construction, while
 * the image url can be changed later.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class User implements Serializable {
    private String imageUrl;
    private long userId;
    private int userType;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * This constructor leaves userId and userType at 0 and imageUrl null. Neither id nor type has
     * a setter, so such a User keeps those zeros.
     */
    public User() {
    }

    /** 请求里的用户：id 与类型 */
    public User(long userId, int userType) {
        this.userId = userId;
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
