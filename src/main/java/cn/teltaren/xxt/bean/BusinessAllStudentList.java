package cn.teltaren.xxt.bean;

import java.util.List;

/**
 * Response wrapping a list of BusinessAllStudent; items is null until set.
 */
public class BusinessAllStudentList extends BaseResponse{

    private List<BusinessAllStudent> items ;

    public List<BusinessAllStudent> getItems() {
        return items;
    }

    public void setItems(List<BusinessAllStudent> items) {
        this.items = items;
    }
}
