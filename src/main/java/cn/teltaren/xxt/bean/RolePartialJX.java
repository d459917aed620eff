/*
 * Holds a student's class, school and contact details in memory, with no database mapping. Many
 * fields have both a getter and a setter. classId, servicePhone, payPhone, gradeId, schoolId and
 * studentICCardNum can only be read here, and stuLocationNum can only be written.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class RolePartialJX implements Serializable {
    /**
     * classId is a String here while Role keeps classId as an int, so moving a value between them
     * needs a parse that fails on non-numeric text.
     */
    private String classId;
    private String className;
    /**
     * relationShip and relation are separate fields with separate accessors; setting one leaves
     * the other unchanged.
     */
    private String relationShip;
    private int transferState;
    private String schoolName;
    private String relation;
    private String stuName;
    private String stuNumber;
    private String servicePhone;
    private String payPhone;
    private long gradeId;
    /**
     * schoolId is a long here but an int in Role. Casting it back to int keeps only the low 32
     * bits, so 2147483648 becomes -2147483648.
     */
    private long schoolId;
    private String studentICCardNum;
    private String stuLocationNum;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public int getTransferState() {
        return transferState;
    }

    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuNumber() {
        return stuNumber;
    }

    public void setStuNumber(String stuNumber) {
        this.stuNumber = stuNumber;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getPayPhone() {
        return payPhone;
    }

    public long getGradeId() {
        return gradeId;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public String getStudentICCardNum() {
        return studentICCardNum;
    }

    public void setStuLocationNum(String stuLocationNum) {
        this.stuLocationNum = stuLocationNum;
    }
}
