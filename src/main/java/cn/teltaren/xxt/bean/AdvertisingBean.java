/*
 * Response bean that pairs an advertisement page address with its display time, in addition to the
 * fields inherited from BaseResponse.
 */
package cn.teltaren.xxt.bean;

public class AdvertisingBean extends BaseResponse {

    //广告页地址
    private String addUrl ;
    //广告页停留时间
    private int showTime ;

    public String getAddUrl() {
        return addUrl;
    }

    public void setAddUrl(String addUrl) {
        this.addUrl = addUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
