/*
 * Orders SendGroupsMsgBean items for a list sort; compare never reads the stored helper.
 */
package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import java.util.Comparator;

class MsgDBHelper$18 implements Comparator<SendGroupsMsgBean> {
    final MsgDBHelper helper;

    MsgDBHelper$18(MsgDBHelper helper) {
        this.helper = helper;
    }

    /**
     * Sorts newest first by dt. Ties return 0.
     */
    public int compare(SendGroupsMsgBean lhs, SendGroupsMsgBean rhs) {
        // Example: dt 200 against dt 100 gives -1, so the dt 200 item is placed first.
        return lhs.getDt() < rhs.getDt() ? 1 : (lhs.getDt() > rhs.getDt() ? -1 : 0);
    }
}
