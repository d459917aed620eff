/*
 * Wraps a BaseResponse around the cp type list. The list is typed as ArrayList, so callers receive
 * that concrete class and must pass it in. It stays null until set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * cp分类列表
 */

public class FoundCpTypeList extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
   private ArrayList<FoundCpTypeBean> items;

    public ArrayList<FoundCpTypeBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<FoundCpTypeBean> items) {
        this.items = items;
    }
}
