/*
 * Read-only holder of a type entry's int id, name and background string. It has no setters, so
 * values arrive by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpTypeBean implements Serializable {
    private String background;
    private int id;
    private String name;

    public String getBackground() {
        return background;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
