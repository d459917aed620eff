/*
 * Serializable class entry with a read-only id and name and a settable checkGroup flag.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassItem implements Serializable {
    private int id;
    private String name;
    private boolean checkGroup;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheckGroup() {
        return checkGroup;
    }

    public void setCheckGroup(boolean checkGroup) {
        this.checkGroup = checkGroup;
    }

    /**
     * Does exactly what setCheckGroup does; both just assign the flag.
     */
    public void CheckGroup(boolean checkGroup) {
        this.checkGroup = checkGroup;
    }
}
