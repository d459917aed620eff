/*
 * Read-only description of one offering: thumb, name, desc, price, openCount and introUrl, all
 * Strings. price and openCount are text, so any arithmetic on them needs a parse first.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class JXBusinessBean implements Serializable {
    private String thumb;
    private String name;
    private String desc;
    private String price;
    private String openCount;
    private String introUrl;

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getOpenCount() {
        return openCount;
    }

    public String getIntroUrl() {
        return introUrl;
    }
}
