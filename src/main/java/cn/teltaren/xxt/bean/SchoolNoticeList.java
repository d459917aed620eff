/*
 * Adds a list of school notice items to the fields inherited from BaseResponse. The list has only
 * a getter, so it stays null unless filled from outside this class.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolNoticeList extends BaseResponse implements Serializable {
    private List<SchoolNoticeListBean> items;

    public List<SchoolNoticeListBean> getItems() {
        return items;
    }
}
