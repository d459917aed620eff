/*
 * Holds a class id and name that can be set but not read back through any getter.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassBean implements Serializable {
    private int classId;
    private String className;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
