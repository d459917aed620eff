package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.Comparator;

class MsgDBHelper$13 implements Comparator<SendGroupsMsgBean> {
    final MsgDBHelper helper;

    MsgDBHelper$13(MsgDBHelper helper) {
        this.helper = helper;
    }

    /**
     * Newest first. Equal dt returns 1, and in the reverse call it returns 1 too.
     */
    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
        return lhs.getDt() <= rhs.getDt() ? 1 : -1;
    }
}
