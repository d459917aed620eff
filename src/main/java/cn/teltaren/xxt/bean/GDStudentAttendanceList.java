/*
 * Carries student attendance entries on top of BaseResponse. Items start as an empty ArrayList, so
 * getItems returns non-null unless setItems is passed null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GDStudentAttendanceList extends BaseResponse implements Serializable {
    private List<GDStudentAttendanceListBean> items = new ArrayList<GDStudentAttendanceListBean>();

    public List<GDStudentAttendanceListBean> getItems() {
        return items;
    }

    public void setItems(List<GDStudentAttendanceListBean> items) {
        this.items = items;
    }
}
