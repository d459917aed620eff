/*
 * Response carrying a list of GroupUser entries on top of BaseResponse; users is null until
 * filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class GroupUserList extends BaseResponse implements Serializable {
    private List<GroupUser> users;

    public List<GroupUser> getUsers() {
        return users;
    }
}
