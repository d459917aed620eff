/*
 * Carries a list of GDStudentListBean students on top of BaseResponse. The list starts empty, so
 * getItems is non-null unless set to null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GDStudentList extends BaseResponse implements Serializable {
    private List<GDStudentListBean> items = new ArrayList<GDStudentListBean>();

    public List<GDStudentListBean> getItems() {
        return items;
    }

    public void setItems(List<GDStudentListBean> items) {
        this.items = items;
    }
}
