/*
 * Serializable response wrapping a list of AtSchoolBean. items starts empty, so it is non-null
 * unless null is set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtSchoolsList extends BaseResponse implements Serializable {
    private List<AtSchoolBean> items = new ArrayList<>();

    public List<AtSchoolBean> getItems() {
        return items;
    }

    public void setItems(List<AtSchoolBean> items) {
        this.items = items;
    }
}
