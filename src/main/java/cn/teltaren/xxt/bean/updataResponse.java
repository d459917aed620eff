/*
 * Extends BaseResponse with read-only update details: whether a new build exists, its download
 * URL, a message, a version string, and an isHardUpgrade flag kept as an int rather than a
 * boolean.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class updataResponse extends BaseResponse implements Serializable {
    private boolean hasNew;
    private String downUrl;
    private String updateMsg;
    private String appVersion;
    private int isHardUpgrade;

    public boolean isHasNew() {
        return hasNew;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getIsHardUpgrade() {
        return isHardUpgrade;
    }
}
