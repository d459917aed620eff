package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response adding a list of ChatMessage items and a dt string to BaseResponse; both are read-only
 * here.
 */
public class MsgList extends BaseResponse implements Serializable {
    private List<ChatMessage> items;
    private String dt;

    public List<ChatMessage> getItems() {
        return items;
    }

    public String getDt() {
        return dt;
    }
}
