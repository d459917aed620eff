/*
 * Handles the server reply to a voice upload for one outgoing message. If the request fails, it
 * marks the message not sending and redraws the list. On state 1 it stores the returned audio URL
 * on the bean's first audio entry and in the message table, then hands the bean to
 * activity.sendMsg so the message itself is sent. Whenever a body arrives, a Message is posted to
 * the activity handler afterwards.
 */
package cn.teltaren.xxt.pcg.activity;

import android.os.Message;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音上传回调
 */
class AudioCallback implements IApiCallBack {
    private final CommunicationActivity activity;
    private final SendGroupsMsgBean bean;

    AudioCallback(CommunicationActivity activity, SendGroupsMsgBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onGetResult(final String url, final String cmd, JSONObject json, final int errorCode) {
        LogUtil.showLog("CommunicationActivity", "语音请求返回数据=="+json);
        // errorCode 1 and a null body both count as failure, which flips isSending to 0 so the row
        // shows as not sent.
        if (errorCode == 1||json==null) {
            bean.setIsSending(0);
            activity.mGroupChatListAdapter.notifyDataSetChanged();
        } else {
            // The Message is created with default fields, so its what is 0. The finally block
            // posts it even when parsing throws.
            Message message = new Message();
            try {
                int state = json.getInt("state");
                if (state == 1) {
                    String audioUrl = json.getString("audio");
                    // This assumes the bean already holds at least one audio entry. The URL is
                    // written into the first one.
                    bean.getAudios().get(0).setUrl(audioUrl);
                    try {
                        // A database error is only logged, so the send below still runs with the
                        // in-memory URL.
                        MsgDBHelper.getInstance().updateMsgAudio(bean.getMsgId(), audioUrl);
                    } catch (Exception e) {
                        LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                        e.printStackTrace();
                    }
                    activity.sendMsg(bean);
                }
            } catch (JSONException e) {
                LogUtil.showLog("CommunicationActivity", "语音出现异常=="+json);
                e.printStackTrace();
            }finally {
                activity.mHandler.sendMessage(message);
            }
        }
    }
}
