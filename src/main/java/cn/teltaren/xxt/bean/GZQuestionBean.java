/*
 * Read-only pair of an int id and text content for one question, filled by reflection or
 * deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GZQuestionBean implements Serializable {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
