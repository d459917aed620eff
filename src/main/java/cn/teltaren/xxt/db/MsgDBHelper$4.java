package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.DanliaoNewChatListBean;

import java.util.Comparator;

class MsgDBHelper$4 implements Comparator<DanliaoNewChatListBean> {
    final MsgDBHelper helper;

    MsgDBHelper$4(MsgDBHelper helper) {
        this.helper = helper;
    }

    /**
     * Newest first by dt parsed as a long. A dt that is not numeric throws NumberFormatException.
     */
    public int compare(DanliaoNewChatListBean lhs, DanliaoNewChatListBean rhs) {
        return Long.parseLong(lhs.getDt()) < Long.parseLong(rhs.getDt()) ? 1 : -1;
    }
}
