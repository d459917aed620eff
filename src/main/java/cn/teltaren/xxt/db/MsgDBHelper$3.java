/*
 * Orders GroupNewChatListBean items newest first by dt, which is parsed from its string form.
 */
package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.GroupNewChatListBean;

import java.util.Comparator;

class MsgDBHelper$3 implements Comparator<GroupNewChatListBean> {
    final MsgDBHelper helper;

    MsgDBHelper$3(MsgDBHelper helper) {
        this.helper = helper;
    }

    public int compare(GroupNewChatListBean lhs, GroupNewChatListBean rhs) {
        // The arguments are swapped in Long.compare to reverse the order. Example: lhs "5" and rhs
        // "9" gives a positive result, so rhs goes first.
        return Long.compare(Long.parseLong(rhs.getDt()), Long.parseLong(lhs.getDt()));
    }
}
