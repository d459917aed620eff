/*
 * Response wrapper that adds a list of OnlineStatusBean items to what BaseResponse carries; items
 * is null until it is set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OnlineStatusList extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private ArrayList<OnlineStatusBean> items;

    public ArrayList<OnlineStatusBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<OnlineStatusBean> items) {
        this.items = items;
    }

}
