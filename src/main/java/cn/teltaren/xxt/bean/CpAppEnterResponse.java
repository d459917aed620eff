/*
 * Response type adding one read-only url string to the BaseResponse fields.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CpAppEnterResponse extends BaseResponse implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
