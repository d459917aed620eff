/*
 * A read-only serializable pair of a name and a content string, with no setters.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class NotFinishedComments implements Serializable {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
