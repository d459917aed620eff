/*
 * Response adding a list of OpenBussinessItem entries to BaseResponse; items is null until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class OpenBusinessSelectResponse extends BaseResponse implements Serializable {
    private List<OpenBussinessItem> items;

    public List<OpenBussinessItem> getItems() {
        return items;
    }
}
