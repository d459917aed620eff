/*
 * Holds one comment's date, commenter name and comment text, all as strings with getters only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeachResourceDetailCommentBean implements Serializable {
    private String date;
    private String name;
    private String comment;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }
}
