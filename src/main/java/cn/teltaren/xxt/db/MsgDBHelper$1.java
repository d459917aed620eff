package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.Comparator;

class MsgDBHelper$1 implements Comparator<SendGroupsMsgBean> {
    final MsgDBHelper helper;

    MsgDBHelper$1(MsgDBHelper helper) {
        this.helper = helper;
    }

    /**
     * Sorts newest first: a larger dt goes before a smaller one, and equal dt values return 0.
     */
    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
        return lhs.getDt() < rhs.getDt() ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0);
    }
}
