/*
 * Response that wraps cloud-lecture call records as an ArrayList; items is null until set.
 */
package cn.teltaren.xxt.bean;

import java.util.ArrayList;

/**
 *云讲堂通话记录
 */
public class CTDContactRecordItem extends BaseResponse{
    private ArrayList<CTDContactRecordBean> items;

    public ArrayList<CTDContactRecordBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<CTDContactRecordBean> items) {
        this.items = items;
    }


}
