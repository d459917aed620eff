/*
 * Two int fields with plain getters and setters. Both stay 0 until set, so an unset bean names
 * user 0 of type 0.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 用户标识（userId、userType）；请求里作为用户列表发给服务器，getter 供 JSON 序列化读取。
 */
public class BaseBean implements Serializable {
    private int userId;
    private int userType;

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
}
