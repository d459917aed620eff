/*
 * Counterpart of CentMainItemList whose items are dated CentMainItemBeanJx groups. It adds the
 * recommend address and uses the camel-case ruleUrl.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CentMainItemListJx extends BaseResponse implements Serializable{

    //消息总积分
    private String total;
    private String recordUrl;
    private String mallUrl;
    private String ruleUrl;
    //推荐教辅地址
    private String recommend;

    /**
     * Null until set; each entry groups award records under one dt value.
     */
    private ArrayList<CentMainItemBeanJx> items;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMallUrl() {
        return mallUrl;
    }

    public void setMallUrl(String mallUrl) {
        this.mallUrl = mallUrl;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public ArrayList<CentMainItemBeanJx> getItems() {
        return items;
    }

    public void setItems(ArrayList<CentMainItemBeanJx> items) {
        this.items = items;
    }
}
