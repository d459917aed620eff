/*
 * Immutable once built: every field is set only by the constructor and exposed by getters, so a
 * changed callee needs a new bean. userId is a long here, while BaseBean keeps it as an int.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CTDCallBean implements Serializable {
    private long userId;
    private String name;
    private int userType;
    private String phone;

    /** 点击拨号请求里的一个被叫：用户 id、姓名、类型、电话 */
    public CTDCallBean(long userId, String name, int userType, String phone) {
        this.userId = userId;
        this.name = name;
        this.userType = userType;
        this.phone = phone;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getUserType() {
        return userType;
    }

    public String getPhone() {
        return phone;
    }
}
