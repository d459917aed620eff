/*
 * Wraps a BaseResponse around a list of JXBusinessBean items, which stays null until setItems
 * assigns one.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

public class JXBusinessListBean extends BaseResponse {
    private List<JXBusinessBean> items;

    public List<JXBusinessBean> getItems() {
        return items;
    }

    public void setItems(List<JXBusinessBean> items) {
        this.items = items;
    }
}
