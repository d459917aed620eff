/*
 * Resends an image message on click: it flags the bean as a resend, then hands it to sendImageFile
 * on the current CommunicationActivity instance.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.view.View;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;

class ResendImageListener implements View.OnClickListener
{
    final GroupChatListAdapter adapter;
    final SendGroupsMsgBean sendGroupsMsgBean;

    ResendImageListener(GroupChatListAdapter groupChatListAdapter, SendGroupsMsgBean msgBean)
    {
    	super();
        adapter = groupChatListAdapter;
        sendGroupsMsgBean = msgBean;
    }

    public void onClick(View view)
    {
    	// The resend flag has to be set before sendImageFile runs, so the activity receives the
    	// bean already marked.
    	sendGroupsMsgBean.setIsReSend(true);
        CommunicationActivity.getInstance().sendImageFile(sendGroupsMsgBean);
    }
}
