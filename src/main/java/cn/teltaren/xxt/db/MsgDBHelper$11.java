package cn.teltaren.xxt.db;

import android.os.Handler;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.List;

import org.json.JSONObject;

/**
 * Background thread that stores pushed chat messages. It hands the original JSON response to the
 * callback when it is done.
 */
class MsgDBHelper$11 extends Thread {
    final MsgDBHelper helper;
    final List list;
    final int errorCode;
    final IApiCallBack proxy;
    final String requestUrl;
    final String cmd;
    final JSONObject response;

    MsgDBHelper$11(MsgDBHelper helper, List list, int errorCode, IApiCallBack proxy, String requestUrl, String cmd, JSONObject response) {
        this.helper = helper;
        this.list = list;
        this.errorCode = errorCode;
        this.proxy = proxy;
        this.requestUrl = requestUrl;
        this.cmd = cmd;
        this.response = response;
    }

    /**
     * The DAO is created lazily and shared through a static field. Two threads running together
     * could both create it.
     */
    public void run() {
        try {
            if (MsgDBHelper.daoSendGroupMsg == null) {
                MsgDBHelper.daoSendGroupMsg = MsgDBHelper.dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            // Each message is matched by dt and msgId. A message that is already stored is
            // skipped, so a duplicate delivery does not add a second row.
            for (int i = 0; i < this.list.size(); ++i) {
                ChatMessage c = (ChatMessage) this.list.get(i);
                boolean isQueryMsg = this.helper.queryMsgList(String.valueOf(c.getDt()), c.getMsgId());
                if (!isQueryMsg) {
                    c.setMsgType("1");
                    // Any non-empty groupId counts as a group here, including "0". The other
                    // thread treats "0" as a single chat.
                    if (c.getGroupId() != null && !c.getGroupId().equals("")) {
                        this.helper.updateGroupChatMsg(c);
                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setGropuId(c.getGroupId());
                        sendGroupsMsgBean.setGroupType(c.getGroupType());
                        sendGroupsMsgBean.setGroupThumb(c.getGroupThumb());
                        sendGroupsMsgBean.setGroupName(c.getGroupName());
                        sendGroupsMsgBean.setReceiverId(String.valueOf(BaseApplication.getRole().getUserId()));
                        sendGroupsMsgBean.setMsgId(c.getMsgId());
                        sendGroupsMsgBean.setTid(c.getTid());
                        sendGroupsMsgBean.setMsgType("1");
                        sendGroupsMsgBean.setSenderId(c.getSenderId());
                        sendGroupsMsgBean.setSenderName(c.getSenderName());
                        sendGroupsMsgBean.setSenderThumb(c.getSenderThumb());
                        sendGroupsMsgBean.setSenderType(c.getSenderType());
                        sendGroupsMsgBean.setSendType(c.getSendType());
                        sendGroupsMsgBean.setSubSendType(c.getSubSendType());
                        sendGroupsMsgBean.setContent(c.getContent());
                        sendGroupsMsgBean.setImages(c.getImages());
                        sendGroupsMsgBean.setAudios(c.getAudios());
                        sendGroupsMsgBean.setUrl(c.getUrl());
                        sendGroupsMsgBean.setIsReaded(0);
                        sendGroupsMsgBean.setIsSending(1);
                        sendGroupsMsgBean.setDt(c.getDt());
                        sendGroupsMsgBean.setTitle(c.getTitle());
                        sendGroupsMsgBean.setIsreadaudio(0);
                        sendGroupsMsgBean.setExt(c.getExt());
                        // Messages with sendType 5 that the current user sent to themselves are
                        // stored as already read.
                        if (sendGroupsMsgBean.getSendType() == 5 && sendGroupsMsgBean.getSenderId() == Long.valueOf(BaseApplication.getRole().getUserId()).longValue() && sendGroupsMsgBean.getSenderType() == BaseApplication.getRole().getUserType()) {
                            sendGroupsMsgBean.setIsReaded(1);
                        }

                        MsgDBHelper.daoSendGroupMsg.create(sendGroupsMsgBean);
                    } else {
                        // A message with sender id 0 or sender type 0 is only logged. It is still
                        // stored as a single chat.
                        if (0L == c.getSenderId() || c.getSenderType() == 0) {
                            LogUtil.showErrorLog(MsgDBHelper.class.getSimpleName(), "@@@@@@@@@@@@@@@  发送者id为0，此消息可能有问题 temp:" + c);
                        }

                        // Single chats are stored with groupId "0" and groupType 0, and the
                        // ChatMessage itself is changed before it is saved.
                        c.setGroupId("0");
                        c.setGroupType(0);
                        this.helper.updateChatMsg(c);
                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setGropuId("0");
                        sendGroupsMsgBean.setGroupType(0);
                        sendGroupsMsgBean.setMsgId(String.valueOf(c.getMsgId()));
                        sendGroupsMsgBean.setTid(c.getTid());
                        sendGroupsMsgBean.setMessageType(c.getMessageType());
                        sendGroupsMsgBean.setMsgType("1");
                        sendGroupsMsgBean.setReceiverId(String.valueOf(BaseApplication.getRole().getUserId()));
                        sendGroupsMsgBean.setReceiverType(String.valueOf(BaseApplication.getRole().getUserType()));
                        sendGroupsMsgBean.setRecevierName(String.valueOf(BaseApplication.getRole().getUsername()));
                        sendGroupsMsgBean.setSenderId(c.getSenderId());
                        sendGroupsMsgBean.setSenderName(c.getSenderName());
                        sendGroupsMsgBean.setSenderType(c.getSenderType());
                        sendGroupsMsgBean.setSenderThumb(c.getSenderThumb());
                        sendGroupsMsgBean.setSendType(c.getSendType());
                        sendGroupsMsgBean.setSubSendType(c.getSubSendType());
                        sendGroupsMsgBean.setContent(c.getContent());
                        sendGroupsMsgBean.setDt(c.getDt());
                        sendGroupsMsgBean.setTitle(c.getTitle());
                        sendGroupsMsgBean.setIsReaded(0);
                        sendGroupsMsgBean.setImages(c.getImages());
                        sendGroupsMsgBean.setAudios(c.getAudios());
                        sendGroupsMsgBean.setIsreadaudio(0);
                        sendGroupsMsgBean.setExt(c.getExt());
                        if (sendGroupsMsgBean.getSendType() == 5 && sendGroupsMsgBean.getSenderId() == Long.valueOf(BaseApplication.getRole().getUserId()).longValue() && sendGroupsMsgBean.getSenderType() == BaseApplication.getRole().getUserType()) {
                            sendGroupsMsgBean.setIsReaded(1);
                        }

                        MsgDBHelper.daoSendGroupMsg.create(sendGroupsMsgBean);
                    }

                    // The callback is posted only when the last item is new. If the last item is a
                    // duplicate, or the list is empty, the caller is never called back.
                    if (i == this.list.size() - 1) {
                        (new Handler(MsgDBHelper.mContext.getMainLooper())).post(new MsgDBHelper$11$1(this, this.errorCode));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a DB error partway through, stops the loop and only prints
            // the stack trace. The callback is not posted.
            e.printStackTrace();
        }

    }
}
