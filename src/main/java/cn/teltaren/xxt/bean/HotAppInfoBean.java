/*
 * Mutable record of appName, an int count, a float size and introduce text, with a getter and a
 * setter for each. No unit for size is fixed here, so the caller that sets it decides how it is
 * shown.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HotAppInfoBean implements Serializable {
    private String appName;
    private int count;
    private float size;
    private String introduce;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAppName() {
        return appName;
    }

    public int getCount() {
        return count;
    }

    public float getSize() {
        return size;
    }

    public String getIntroduce() {
        return introduce;
    }
}
