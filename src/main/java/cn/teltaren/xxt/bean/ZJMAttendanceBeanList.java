/*
 * Wraps a list of ZJMAttendanceBean items on top of the shared response fields.
 */
package cn.teltaren.xxt.bean;

import java.util.List;

public class ZJMAttendanceBeanList extends BaseResponse {

    private List<ZJMAttendanceBean> items;

    public List<ZJMAttendanceBean> getItems() {
        return items;
    }

    public void setItems(List<ZJMAttendanceBean> items) {
        this.items = items;
    }

    /**
     * Builds the text through the list's own toString, so how each item prints depends on
     * ZJMAttendanceBean. A null list prints as items=null.
     */
    @Override
    public String toString() {
        return "ZJMAttendanceBeanList{" +
                "items=" + items +
                '}';
    }
}
