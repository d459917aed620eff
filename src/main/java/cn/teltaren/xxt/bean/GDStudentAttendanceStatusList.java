/*
 * Carries student attendance status entries on top of BaseResponse. Items start as an empty
 * ArrayList, so getItems returns non-null unless setItems is passed null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GDStudentAttendanceStatusList extends BaseResponse implements Serializable {
    private List<GDStudentAttendanceStatusBean> items = new ArrayList<GDStudentAttendanceStatusBean>();

    public List<GDStudentAttendanceStatusBean> getItems() {
        return items;
    }

    public void setItems(List<GDStudentAttendanceStatusBean> items) {
        this.items = items;
    }
}
