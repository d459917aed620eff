/*
 * Holds a user name and a class name next to oldUserName and oldClassName, plus a thumb, a long id
 * and a dt string. All of them are exposed through getters only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class VerificationData implements Serializable {
    private String userName;
    private String oldUserName;
    private String className;
    private String oldClassName;
    private String userThumb;
    private long id;
    private String dt;

    public String getUserName() {
        return userName;
    }

    public String getOldUserName() {
        return oldUserName;
    }

    public String getClassName() {
        return className;
    }

    public String getOldClassName() {
        return oldClassName;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public long getId() {
        return id;
    }

    public String getDt() {
        return dt;
    }
}
