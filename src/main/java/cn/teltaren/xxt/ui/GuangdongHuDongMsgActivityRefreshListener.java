/*
 * Pull-to-refresh callback that may ask the activity handler for message 5 and then always ends
 * the refresh indicator.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;

class GuangdongHuDongMsgActivityRefreshListener implements PullToRefreshBase.OnRefreshListener<SwipeScrollView> {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityRefreshListener(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void onRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {
        // The negated OR reads as: post only if role is non-null, the user id is not 112, and the
        // package is the guangdong one. A null role short-circuits before getUserId.
        if (!(this.activity.role == null || this.activity.role.getUserId() == 112 || !this.activity.pkName.equals("cn.teltaren.xxt.guangdong"))) {
            this.activity.handler.sendEmptyMessage(5);
        }
        // The indicator closes at once, whether or not a refresh was posted.
        this.activity.pullListView.onRefreshComplete();
    }
}
