/*
 * Read-only serializable pair of a user name and a user thumb string, with no setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CommitteeGroupUser implements Serializable {
    private String userName;
    private String userThumb;

    public String getUserName() {
        return userName;
    }

    public String getUserThumb() {
        return userThumb;
    }
}
