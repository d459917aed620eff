/*
 * Response wrapper that adds a list of NotifyPersonBean items to the fields inherited from
 * BaseResponse; items stays null until setItems is called.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NotifyPersonList extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private ArrayList<NotifyPersonBean> items;

    public ArrayList<NotifyPersonBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<NotifyPersonBean> items) {
        this.items = items;
    }
    
    

}
