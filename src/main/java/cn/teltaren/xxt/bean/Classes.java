/*
 * Serializable holder of one read-only name string, with no setter.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class Classes implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
