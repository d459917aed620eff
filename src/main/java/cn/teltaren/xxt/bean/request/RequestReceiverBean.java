/*
 * A mutable serializable receiver made of an integer user id, an integer user type and a
 * receiverurl string. Each field has a getter and a setter, and they start at 0, 0 and null until
 * set.
 */
package cn.teltaren.xxt.bean.request;

import java.io.Serializable;

public class RequestReceiverBean implements Serializable {
    private int userId;
    private int userType;
    private String receiverurl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getReceiverurl() {
        return receiverurl;
    }

    public void setReceiverurl(String receiverurl) {
        this.receiverurl = receiverurl;
    }
}
