package cn.teltaren.xxt.bean;

import java.util.List;

/**
 * BaseResponse carrying a list of UnreadMsg; it is null until set, with no copying.
 */
public class UnreadMsgList extends BaseResponse{
    private List<UnreadMsg> unreadMsgList;

    public List<UnreadMsg> getUnreadMsgList() {
        return unreadMsgList;
    }

    public void setUnreadMsgList(List<UnreadMsg> unreadMsgList) {
        this.unreadMsgList = unreadMsgList;
    }
}
