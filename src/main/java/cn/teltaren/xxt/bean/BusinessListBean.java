package cn.teltaren.xxt.bean;

import java.util.List;

/**
 * Response wrapping a list of BusinessBean; items is null until set.
 */
public class BusinessListBean extends BaseResponse {

    private List<BusinessBean> items;

    public List<BusinessBean> getItems() {
        return items;
    }

    public void setItems(List<BusinessBean> items) {
        this.items = items;
    }
}
