/*
 * Read-only serializable holder of two lists, subjects and classes, returned by reference with no
 * setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class ContactsInformationDetailBean implements Serializable {
    private List<Subjects> subjects;
    private List<Classes> classes;

    public List<Subjects> getSubjects() {
        return subjects;
    }

    public List<Classes> getClasses() {
        return classes;
    }
}
