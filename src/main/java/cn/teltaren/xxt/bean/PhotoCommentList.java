package cn.teltaren.xxt.bean;

import java.util.ArrayList;

/**
 * BaseResponse that also carries a list of PhotoComment items, null until it is set.
 */
public class PhotoCommentList extends BaseResponse{

    private ArrayList<PhotoComment> items;

    public ArrayList<PhotoComment> getItems() {
        return items;
    }

    public void setItems(ArrayList<PhotoComment> items) {
        this.items = items;
    }
    
}
