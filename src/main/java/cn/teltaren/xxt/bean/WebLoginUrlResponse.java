/*
 * Adds a commitURL string to BaseResponse, readable only through its getter.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class WebLoginUrlResponse extends BaseResponse implements Serializable {
    private String commitURL;

    public String getCommitURL() {
        return commitURL;
    }
}
