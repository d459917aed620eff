/*
 * Decides what a pull-down on the chat list does; pulling up does nothing.
 */
package cn.teltaren.xxt.pcg.activity;

import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

/**
 * 下拉刷新监听器
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final CommunicationActivity activity;

    PullRefreshListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.mGroupChatListAdapter != null) {
            SendGroupsMsgBean sendGroupsMsgBean = activity.mGroupChatListAdapter.getFirstItem();
            // When the first item has message type 34, no data is loaded, and message 6 only ends
            // the refresh.
            if (sendGroupsMsgBean != null && sendGroupsMsgBean.getMessageType() == 34) {
                activity.mHandler.sendEmptyMessage(6);
                return;
            }
        }

        // With a non-empty list, message 7 hides the unread badges and getData(1) loads more. With
        // an empty list or a null adapter nothing is posted, so message 6 is not sent from here.
        if (activity.mGroupChatListAdapter != null && activity.mGroupChatListAdapter.getCount() > 0) {
            activity.mHandler.sendEmptyMessage(7);
            activity.getData(1);
        }
    }
}
