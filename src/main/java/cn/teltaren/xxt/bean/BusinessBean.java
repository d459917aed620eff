/*
 * A read-only description of one business offering, covering pricing, code, status, package
 * marker, display data and dates.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessBean implements Serializable {
    private String name;
    private int price;
    private String businessCode;
    private int status;
    private String belongTo;
    private String desc;
    private int isPackage;
    private String icon;
    private String usedMonth;
    /**
     * openedDate is a string while expiredDate is a long, so comparing the two needs one of them
     * converted first.
     */
    private String openedDate;
    private long expiredDate;
    private int payType;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public int getStatus() {
        return status;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public String getDesc() {
        return desc;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public String getIcon() {
        return icon;
    }

    public String getUsedMonth() {
        return usedMonth;
    }

    public String getOpenedDate() {
        return openedDate;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public int getPayType() {
        return payType;
    }
}
