/*
 * Extends BaseResponse with a student's name, an int sex code, and the ids and names of city,
 * school, class and area, all read-only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class XjInfoBean extends BaseResponse implements Serializable {
    private String studentName;
    private String cityId;
    private String city;
    /**
     * schoolId and classId are Strings here, unlike the int ids in Role, so comparing them needs a
     * parse that fails on non-numeric text.
     */
    private String schoolId;
    private String school;
    private int stuSex;
    private String classId;
    private String areaId;

    public String getStudentName() {
        return studentName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchool() {
        return school;
    }

    public int getStuSex() {
        return stuSex;
    }

    public String getClassId() {
        return classId;
    }

    public String getAreaId() {
        return areaId;
    }
}
