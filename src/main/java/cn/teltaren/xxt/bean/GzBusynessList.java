/*
 * Carries two lists of BusynessPassItem on a Serializable BaseResponse, one for passed items and
 * one for items that did not pass.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据传递对象，从后台接收到的数据，到上下留存的数据
 */
public class GzBusynessList extends BaseResponse implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Both lists start null and are set independently, so either may still be null while the other
     * holds data.
     */
    private ArrayList<BusynessPassItem> passedItems;
    private ArrayList<BusynessPassItem> noPassItems;


    public ArrayList<BusynessPassItem> getPassedItems() {
        return passedItems;
    }

    public void setPassedItems(ArrayList<BusynessPassItem> passedItems) {
        this.passedItems = passedItems;
    }


    public ArrayList<BusynessPassItem> getNoPassItems() {
        return noPassItems;
    }

    public void setNoPassItems(ArrayList<BusynessPassItem> noPassItems) {
        this.noPassItems = noPassItems;
    }
}
