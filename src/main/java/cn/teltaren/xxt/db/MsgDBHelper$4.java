package cn.teltaren.xxt.db;

import cn.teltaren.xxt.bean.DanliaoNewChatListBean;

import java.util.Comparator;

class MsgDBHelper$4 implements Comparator<DanliaoNewChatListBean> {
    final MsgDBHelper helper;

    MsgDBHelper$4(MsgDBHelper helper) {
        this.helper = helper;
    }

    /**
     * Newest first by dt parsed as a long. A dt that is not numeric sorts as oldest.
     */
    public int compare(DanliaoNewChatListBean lhs, DanliaoNewChatListBean rhs) {
        long l = parseDt(lhs.getDt());
        long r = parseDt(rhs.getDt());
        return l < r ? 1 : (l == r ? 0 : -1);
    }

    private static long parseDt(String dt) {
        try {
            return Long.parseLong(dt);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
