/*
 * Resends a text message on click: it sets the bean's resend flag and passes the bean to
 * reSendText on the current CommunicationActivity instance.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.view.View;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;

class ResendTextListener implements View.OnClickListener
{
    final GroupChatListAdapter adapter;
    final SendGroupsMsgBean sendGroupsMsgBean;

    ResendTextListener(GroupChatListAdapter groupChatListAdapter, SendGroupsMsgBean msgBean)
    {
    	super();
        adapter = groupChatListAdapter;
        sendGroupsMsgBean = msgBean;
    }

    public void onClick(View view)
    {
    	// Setting the flag first means reSendText receives a bean already marked as a resend.
    	sendGroupsMsgBean.setIsReSend(true);
        CommunicationActivity.getInstance().reSendText(sendGroupsMsgBean);
    }
}
