/*
 * Contact entry with phone, user, userThumb, userType and userId strings. All but userId have
 * setters; userId has only a getter, so it must come from outside these methods. No field is
 * validated, so any of them can be null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NotifyPersonBean implements Serializable {
    private String phone;
    private String user;
    private String userThumb;
    private String userType;
    private String userId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }
}
