/*
 * Orders DanliaoNewChatListBean items newest first by dt, which is held as a string and parsed to
 * long.
 */
package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.DanliaoNewChatListBean;

import java.util.Comparator;

class MsgDBHelper$10 implements Comparator<DanliaoNewChatListBean> {
    final MsgDBHelper helper;

    MsgDBHelper$10(MsgDBHelper helper) {
        this.helper = helper;
    }

    public int compare(DanliaoNewChatListBean lhs, DanliaoNewChatListBean rhs) {
        // dt must hold a decimal long; otherwise parseLong throws NumberFormatException out of the
        // sort.
        long l = Long.parseLong(lhs.getDt());
        long r = Long.parseLong(rhs.getDt());
        // Example: l 200, r 100 gives -1, so lhs goes first.
        return l < r ? 1 : (l == r ? 0 : -1);
    }
}
