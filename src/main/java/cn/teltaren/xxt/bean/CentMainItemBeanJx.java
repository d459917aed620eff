/*
 * One dated group of points records: a dt string, a description and its CentAwardRecordsBean
 * items. CentMainItemListJx holds a list of these.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CentMainItemBeanJx implements Serializable {

    private String dt;
    private String centDesc;
    private ArrayList<CentAwardRecordsBean> items;

    public String getCentDesc() {
        return centDesc;
    }

    public void setCentDesc(String centDesc) {
        this.centDesc = centDesc;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public ArrayList<CentAwardRecordsBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<CentAwardRecordsBean> items) {
        this.items = items;
    }
}
