/*
 * Read-only date, name and common strings for one topic. With no setters, values arrive through
 * reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HotTopicBean implements Serializable {
    private String date;
    private String name;
    private String common;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getCommon() {
        return common;
    }
}
