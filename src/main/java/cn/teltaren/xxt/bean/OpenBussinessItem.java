/*
 * One selectable item with id, name, price, introUrl and pingyingStr strings. Only pingyingStr has
 * a setter, so it is the one value local code can fill or replace after the rest arrive.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OpenBussinessItem implements Serializable {
    private String id;
    private String name;
    private String pingyingStr;
    private String price;
    private String introUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPingyingStr() {
        return pingyingStr;
    }

    public void setPingyingStr(String pingyingStr) {
        this.pingyingStr = pingyingStr;
    }

    public String getPrice() {
        return price;
    }

    public String getIntroUrl() {
        return introUrl;
    }
}
