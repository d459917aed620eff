/*
 * A student entry with thumb, name, phone and user id, exposed only through getters; no field is
 * assigned in this code.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessAllStudent implements Serializable {
    private String userThumb;
    private String userName;
    private String phone;
    private int userId;

    public String getUserThumb() {
        return userThumb;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getUserId() {
        return userId;
    }
}
