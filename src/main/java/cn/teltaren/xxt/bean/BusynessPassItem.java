/*
 * A read-only person entry with contact, school and class details and an int id. Its dt time is
 * kept as a string, which callers must parse to use as a time.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusynessPassItem implements Serializable {
    private String userThumb;
    private String userName;
    private String phone;
    private String schoolName;
    private String className;
    private String dt;
    private int id;

    public String getUserThumb() {
        return userThumb;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassName() {
        return className;
    }

    public String getDt() {
        return dt;
    }

    public int getId() {
        return id;
    }
}
