/*
 * Read-only reply entry with dt, content, user, userThumb, userId and userType, all Strings.
 * userId and userType are text here, so comparing them with numeric ids needs a conversion.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NotifyHuiFuBean implements Serializable {
    private String dt;
    private String content;
    private String user;
    private String userThumb;
    private String userId;
    private String userType;

    public String getDt() {
        return dt;
    }

    public String getContent() {
        return content;
    }

    public String getUser() {
        return user;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }
}
