/*
 * One shareable business, given as a string id and a name, both read-only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessShareListBean implements Serializable {
    private String businessId;
    private String businessName;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }
}
