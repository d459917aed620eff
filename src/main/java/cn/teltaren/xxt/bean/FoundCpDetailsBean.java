/*
 * Read-only serializable details record: text fields, a users count, an isPay int and an array of
 * screenshot strings, with no setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpDetailsBean implements Serializable {
    private String name;
    private String cxperienceUrl;
    private String thumb;
    private String ages;
    private int users;
    /**
     * A string here, unlike the int price of FoundCpBean.
     */
    private String price;
    private String desc;
    private String provider;
    private String serviceTel;
    private String direction;
    private String[] screenshots;
    private String url;
    private int isPay;
    private String version;

    public String getName() {
        return name;
    }

    public String getCxperienceUrl() {
        return cxperienceUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAges() {
        return ages;
    }

    public int getUsers() {
        return users;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getProvider() {
        return provider;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Returns the stored array itself, so writing to an element changes this record; null when no
     * screenshots were supplied.
     */
    public String[] getScreenshots() {
        return screenshots;
    }

    public String getUrl() {
        return url;
    }

    public int getIsPay() {
        return isPay;
    }

    public String getVersion() {
        return version;
    }
}
