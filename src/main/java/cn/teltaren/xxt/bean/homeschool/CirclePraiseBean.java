/*
 * Holds a long dt together with a user's id, thumb and name. userId is the only field with a
 * setter.
 */
package cn.teltaren.xxt.bean.homeschool;

import java.io.Serializable;

public class CirclePraiseBean implements Serializable {
    private long dt;
    private int userId;
    private String userThumb;
    private String userName;

    public long getDt() {
        return dt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getUserName() {
        return userName;
    }
}
