/*
 * Wraps a BaseResponse around a list of FoundCpBusinessCanBean items, which stays null until
 * setItems assigns one.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

/**
 * 商务数据
 */
public class FoundCpBusinessCan extends BaseResponse {
    private static final long serialVersionUID = 1L;
    private List<FoundCpBusinessCanBean> items;

    public List<FoundCpBusinessCanBean> getItems() {
        return items;
    }

    public void setItems(List<FoundCpBusinessCanBean> items) {
        this.items = items;
    }
}
