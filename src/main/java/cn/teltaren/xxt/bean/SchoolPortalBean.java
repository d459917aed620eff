/*
 * Mutable holder for a school's name and address, with a getter and a setter for each field and no
 * database mapping.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class SchoolPortalBean implements Serializable {
    private String schoolName;
    private String schoolAddr;

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolAddr(String schoolAddr) {
        this.schoolAddr = schoolAddr;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolAddr() {
        return schoolAddr;
    }
}
