/*
 * Response type that adds one read-only list of CircleItem entries to the fields inherited from
 * BaseResponse.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleResponse extends BaseResponse implements Serializable {
    private List<CircleItem> myCircleList;

    public List<CircleItem> getMyCircleList() {
        return myCircleList;
    }
}
