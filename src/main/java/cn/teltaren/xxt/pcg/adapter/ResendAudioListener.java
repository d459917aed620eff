/*
 * Resends an audio message when tapped: it marks the bean as a resend and passes it to
 * sendAudiosFile on the current CommunicationActivity instance.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.view.View;

import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;

class ResendAudioListener implements View.OnClickListener
{
    final GroupChatListAdapter adapter;
    final SendGroupsMsgBean sendGroupsMsgBean;

    ResendAudioListener(GroupChatListAdapter groupChatListAdapter, SendGroupsMsgBean msgBean)
    {
    	super();
        adapter = groupChatListAdapter;
        sendGroupsMsgBean = msgBean;
    }

    public void onClick(View view)
    {
    	// The flag is set before the send call, so the bean is already marked as a resend when the
    	// activity receives it.
    	sendGroupsMsgBean.setIsReSend(true);
        CommunicationActivity.getInstance().sendAudiosFile(sendGroupsMsgBean);
    }
}
