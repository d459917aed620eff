/*
 * Holds a business listing in one of two shapes, chosen by isGroup: a flat list or a single
 * grouped bean. Readers should check isGroup before choosing which getter to use. isPackage has no
 * accessor here. The class implements Serializable directly instead of extending BaseResponse.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 业务列表_总bean
 */
public class BusinessAllList implements Serializable{
    //是否分组
    private int isGroup;//0-無分组 1-有分组
    private int isPackage;
    //列表--无分组
    private List<BusinessBean> businessBeans;
    //列表--有分组
    private BusinessBean businessBean;

    public BusinessBean getBusinessBean() {
        return businessBean;
    }

    public void setBusinessBean(BusinessBean businessBean) {
        this.businessBean = businessBean;
    }

    public List<BusinessBean> getBusinessBeans() {
        return businessBeans;
    }

    public void setBusinessBeans(List<BusinessBean> businessBeans) {
        this.businessBeans = businessBeans;
    }

    public int getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(int isGroup) {
        this.isGroup = isGroup;
    }
}
