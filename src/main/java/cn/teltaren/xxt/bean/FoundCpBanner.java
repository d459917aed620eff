/*
 * Response type adding a list of FoundCpBannerBean items and a template string, both read-only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoundCpBanner extends BaseResponse implements Serializable {
    /**
     * Returned by reference, so edits to the list from getItems change this response.
     */
    private ArrayList<FoundCpBannerBean> items;
    private String template;

    public ArrayList<FoundCpBannerBean> getItems() {
        return items;
    }

    public String getTemplate() {
        return template;
    }
}
