/*
 * Runs UI work for CommunicationActivity, keyed by msg.what. Code 2 appends the current
 * groupsBean, 3 and 4 send it as a single or group message, 5 appends the batch in mtempChatList,
 * 6 ends the pull-to-refresh, 7 hides the unread badges and 8 scrolls by the pending distance. The
 * handler reads the activity's fields directly, so groupsBean, mtempChatList and move must be set
 * before the matching message is posted.
 */
package cn.teltaren.xxt.pcg.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import msg.cn.qtone.xxt.R;

/**
 * 消息处理器
 */
class MessageHandler extends Handler {
    private final CommunicationActivity activity;

    MessageHandler(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            if (activity.groupsBean != null) {
                // The sending state is read before the bean goes into the list. Any value other
                // than 1 shows the no-network toast.
                int sendingState = activity.groupsBean.getIsSending();
                activity.mGroupChatListAdapter.appendToList(activity.groupsBean);
                activity.mGroupChatListAdapter.notifyDataSetChanged();
                // The adapter is set again after the append. The selection then moves to count,
                // one past the last index, to bring the newest row into view.
                activity.listView.setAdapter(activity.mGroupChatListAdapter);
                int count = activity.mGroupChatListAdapter.getCount();
                if (count <= 0) {
                    activity.listView.setVisibility(View.GONE);
                }
                activity.listView.setSelection(count);
                if (sendingState != 1) {
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.toast_no_network), 1000).show();
                }
            }
        } else if (msg.what == 3) {
            activity.sendSingleMsg(activity.groupsBean);
        } else if (msg.what == 4) {
            activity.sendGroupMsg(activity.groupsBean);
        } else if (msg.what == 5) {
            // An empty or null batch skips every step here, including closeDialog.
            if (activity.mtempChatList != null && activity.mtempChatList.size() > 0) {
                activity.mGroupChatListAdapter.appendToList(activity.mtempChatList);
                activity.listView.setAdapter(activity.mGroupChatListAdapter);
                activity.listView.setSelection(activity.mGroupChatListAdapter.getCount());
                if (activity.mGroupChatListAdapter.getCount() <= 0) {
                    activity.listView.setVisibility(View.GONE);
                    activity.ptrlvChatMsg.setVisibility(View.GONE);
                }
                activity.closeDialog();
            }
        } else if (msg.what == 6) {
            activity.ptrlvChatMsg.onRefreshComplete();
            activity.isLoadDataComplete = true;
        } else if (msg.what == 7) {
            activity.tvAllUnreadCount.setVisibility(View.GONE);
            activity.tvTeacherUnreadCount.setVisibility(View.GONE);
        } else if(msg.what == 999){
        }else if (msg.what == 8) {
            // The scroll flag prevents a second run from starting while one is in progress. Each
            // run consumes move and resets it to 0, so a later 8 with no new distance scrolls by
            // 0.
            if(activity.scroll){
                return;
            }
            activity.scroll = true;
            try {
                // The 30 ms sleep blocks the thread this handler runs on before the 70 ms smooth
                // scroll starts.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.listView.smoothScrollBy(activity.move, 70);
            activity.move = 0;
            activity.scroll = false;
        }
        super.handleMessage(msg);
    }
}
