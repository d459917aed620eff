/*
 * Response for the points home page. It carries the total points as a string, the record, mall and
 * rule addresses, and a list of CentMainItemBean.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 积分主页
 */
public class CentMainItemList extends BaseResponse implements Serializable {

    //消息总积分
    private String total;
    private String recordUrl;
    private String mallUrl;
    /**
     * Named ruleurl in lowercase, unlike ruleUrl in CentMainItemListJx; any name-based mapping
     * treats the two as different keys.
     */
    private String ruleurl;

    private ArrayList<CentMainItemBean> items;

    public String getRuleurl() {
        return ruleurl;
    }

    public void setRuleurl(String ruleurl) {
        this.ruleurl = ruleurl;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<CentMainItemBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<CentMainItemBean> items) {
        this.items = items;
    }
}
