/*
 * Carries the H5 app list on top of BaseResponse; getItems and setItems read and write html5Items,
 * which is declared after them.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**  H5应用列表  */
public class H5ItemList extends  BaseResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<H5Item> getItems() {
        return html5Items;
    }

    public void setItems(ArrayList<H5Item> html5Items) {
        this.html5Items = html5Items;
    }

    /**
     * Null until setItems is called.
     */
    private ArrayList<H5Item> html5Items;

}
