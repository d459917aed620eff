/*
 * Login response that extends BaseResponse with a list of Role items, a session string and an int
 * isNeedVerifyCode. Only items can be replaced, through setItems; the others are read-only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean extends BaseResponse implements Serializable {
    private List<Role> items;
    private String session;
    private int isNeedVerifyCode;

    public List<Role> getItems() {
        return items;
    }

    public void setItems(List<Role> items) {
        this.items = items;
    }

    public String getSession() {
        return session;
    }

    public int getIsNeedVerifyCode() {
        return isNeedVerifyCode;
    }
}
