/*
 * Serializable response wrapping a list of AiXueWangUrlBean. items starts as an empty list, so
 * getItems is non-null unless setItems is given null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AiXueWangUrlList extends BaseResponse implements Serializable {
    private List<AiXueWangUrlBean> items = new ArrayList<AiXueWangUrlBean>();

    public List<AiXueWangUrlBean> getItems() {
        return items;
    }

    public void setItems(List<AiXueWangUrlBean> items) {
        this.items = items;
    }

}
