/*
 * A read-only record of one business order with its type, order id, price, period and dates.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessOrderBean implements Serializable {
    private int type;
    private String orderID;
    /**
     * Here openedDate is a long and expiredDate a string, the reverse of the types in
     * BusinessBean.
     */
    private long openedDate;
    private String price;
    private String period;
    private String expiredDate;

    public int getType() {
        return type;
    }

    public String getOrderID() {
        return orderID;
    }

    public long getOpenedDate() {
        return openedDate;
    }

    public String getPrice() {
        return price;
    }

    public String getPeriod() {
        return period;
    }

    public String getExpiredDate() {
        return expiredDate;
    }
}
