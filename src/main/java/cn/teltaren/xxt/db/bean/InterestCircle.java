/*
 * A read-only serializable record of a title, content, and two account strings, accountMan and
 * accountComment; nothing in the class sets them.
 */
package cn.teltaren.xxt.db.bean;

import java.io.Serializable;

public class InterestCircle implements Serializable {
    private String title;
    private String content;
    private String accountMan;
    private String accountComment;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAccountMan() {
        return accountMan;
    }

    public String getAccountComment() {
        return accountComment;
    }
}
