/*
 * A reply carrying the inherited state and message plus a list of shareable businesses; items
 * stays null when never filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessShareList extends BaseResponse implements Serializable {
    private ArrayList<BusinessShareListBean> items;

    public ArrayList<BusinessShareListBean> getItems() {
        return items;
    }
}
