/*
 * Background thread that stores a batch of received chat messages and then reports back on the
 * main thread. For each ChatMessage that the helper's queryMsgList check does not find by its dt
 * and msgId, it sets the message type to "1" and updates the helper's group or single chat record.
 * It also creates a matching SendGroupsMsgBean row through the static daoSendGroupMsg. After the
 * loop it posts MsgDBHelper$12$1 to the main looper of MsgDBHelper.mContext, which passes
 * requestUrl, cmd, the list and errorCode to the proxy callback.
 */
package cn.teltaren.xxt.db;

import android.os.Handler;

import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.IMqttApiCallBack;

import java.util.ArrayList;

class MsgDBHelper$12 extends Thread {
    final MsgDBHelper helper;
    /**
     * Raw list. Each element is cast to ChatMessage, so an element of any other type throws
     * ClassCastException and ends the run.
     */
    final ArrayList list;
    /**
     * Not read in this class; it is only forwarded to the callback posted after the loop.
     */
    final int errorCode;
    final IMqttApiCallBack proxy;
    final String requestUrl;
    final String cmd;

    MsgDBHelper$12(MsgDBHelper helper, ArrayList list, int errorCode, IMqttApiCallBack proxy, String requestUrl, String cmd) {
        this.helper = helper;
        this.list = list;
        this.errorCode = errorCode;
        this.proxy = proxy;
        this.requestUrl = requestUrl;
        this.cmd = cmd;
    }

    public void run() {
        try {
            // The DAO is a static field shared with the helper and is created lazily from dbHelper
            // on first use, so later runs reuse it.
            if (MsgDBHelper.daoSendGroupMsg == null) {
                MsgDBHelper.daoSendGroupMsg = MsgDBHelper.dbHelper.getClassDao(SendGroupsMsgBean.class);
            }

            for (int i = 0; i < this.list.size(); ++i) {
                ChatMessage c = (ChatMessage) this.list.get(i);
                // Messages already stored under this dt and msgId are skipped, so delivering the
                // same batch again creates no second row.
                boolean isQueryMsg = this.helper.queryMsgList(String.valueOf(c.getDt()), c.getMsgId());
                if (!isQueryMsg) {
                    c.setMsgType("1");
                    // A group id that is null, empty or "0" counts as a single chat; any other
                    // value takes the group path.
                    if (c.getGroupId() != null && !c.getGroupId().equals("") && !c.getGroupId().equals("0")) {
                        this.helper.updateGroupChatMsg(c);
                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setGropuId(c.getGroupId());
                        sendGroupsMsgBean.setGroupName(c.getGroupName());
                        sendGroupsMsgBean.setGroupThumb(c.getGroupThumb());
                        sendGroupsMsgBean.setGroupType(c.getGroupType());
                        sendGroupsMsgBean.setMsgType("1");
                        sendGroupsMsgBean.setMsgId(c.getMsgId());
                        sendGroupsMsgBean.setTid(c.getTid());
                        sendGroupsMsgBean.setMessageType(c.getMessageType());
                        // The receiver id comes from the current role's user, not from the
                        // message.
                        sendGroupsMsgBean.setReceiverId(String.valueOf(BaseApplication.getRole().getUserId()));
                        sendGroupsMsgBean.setSenderId(c.getSenderId());
                        sendGroupsMsgBean.setSenderName(c.getSenderName());
                        sendGroupsMsgBean.setSenderThumb(c.getSenderThumb());
                        sendGroupsMsgBean.setSenderType(c.getSenderType());
                        sendGroupsMsgBean.setSendType(c.getSendType());
                        sendGroupsMsgBean.setSubSendType(c.getSubSendType());
                        sendGroupsMsgBean.setContent(c.getContent());
                        sendGroupsMsgBean.setImages(c.getImages());
                        sendGroupsMsgBean.setAudios(c.getAudios());
                        // For sendType 3 with messageType up to 4, media replaces the text
                        // summary. Images set the image label first and audios then set the audio
                        // label, so a message with both ends up with the audio label.
                        if (c.getSendType() == 3 && c.getMessageType() <= 4) {
                            if (c.getImages() != null && c.getImages().size() > 0) {
                                sendGroupsMsgBean.setContent("[图片]");
                            }

                            if (c.getAudios() != null && c.getAudios().size() > 0) {
                                sendGroupsMsgBean.setContent("[音频]");
                            }
                        }

                        if (c.getSendType() == 3 && (c.getMessageType() == 18 || c.getMessageType() == 15)) {
                            sendGroupsMsgBean.setContent(c.getContent());
                        }

                        sendGroupsMsgBean.setUrl(c.getUrl());
                        sendGroupsMsgBean.setIsReaded(0);
                        sendGroupsMsgBean.setIsSending(1);
                        sendGroupsMsgBean.setDt(c.getDt());
                        sendGroupsMsgBean.setTitle(c.getTitle());
                        sendGroupsMsgBean.setIsreadaudio(0);
                        sendGroupsMsgBean.setExt(c.getExt());
                        // A sendType 5 message whose sender id and sender type both match the
                        // current role is stored as already read; every other row keeps isReaded
                        // 0.
                        if (sendGroupsMsgBean.getSendType() == 5 && sendGroupsMsgBean.getSenderId() == Long.valueOf(BaseApplication.getRole().getUserId()).longValue() && sendGroupsMsgBean.getSenderType() == BaseApplication.getRole().getUserType()) {
                            sendGroupsMsgBean.setIsReaded(1);
                        }

                        MsgDBHelper.daoSendGroupMsg.create(sendGroupsMsgBean);
                    } else {
                        // The message is set to group id "0" and group type 0 before
                        // updateChatMsg, which matches the row created below.
                        c.setGroupId("0");
                        c.setGroupType(0);
                        this.helper.updateChatMsg(c);
                        // Unlike the group branch, this row also records the receiver type and
                        // name and keeps the raw content, with no media labels.
                        SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
                        sendGroupsMsgBean.setGropuId("0");
                        sendGroupsMsgBean.setGroupType(0);
                        sendGroupsMsgBean.setMessageType(c.getMessageType());
                        sendGroupsMsgBean.setMsgId(String.valueOf(c.getMsgId()));
                        sendGroupsMsgBean.setMsgType("1");
                        sendGroupsMsgBean.setReceiverId(String.valueOf(BaseApplication.getRole().getUserId()));
                        sendGroupsMsgBean.setReceiverType(String.valueOf(BaseApplication.getRole().getUserType()));
                        sendGroupsMsgBean.setRecevierName(String.valueOf(BaseApplication.getRole().getUsername()));
                        sendGroupsMsgBean.setSenderId(c.getSenderId());
                        sendGroupsMsgBean.setSenderName(c.getSenderName());
                        sendGroupsMsgBean.setSenderThumb(c.getSenderThumb());
                        sendGroupsMsgBean.setSendType(c.getSendType());
                        sendGroupsMsgBean.setSenderType(c.getSenderType());
                        sendGroupsMsgBean.setSubSendType(c.getSubSendType());
                        sendGroupsMsgBean.setContent(c.getContent());
                        sendGroupsMsgBean.setDt(c.getDt());
                        sendGroupsMsgBean.setTitle(c.getTitle());
                        sendGroupsMsgBean.setIsReaded(0);
                        sendGroupsMsgBean.setTid(c.getTid());
                        sendGroupsMsgBean.setIsreadaudio(0);
                        sendGroupsMsgBean.setExt(c.getExt());
                        sendGroupsMsgBean.setImages(c.getImages());
                        sendGroupsMsgBean.setAudios(c.getAudios());
                        if (sendGroupsMsgBean.getSendType() == 5 && sendGroupsMsgBean.getSenderId() == Long.valueOf(BaseApplication.getRole().getUserId()).longValue() && sendGroupsMsgBean.getSenderType() == BaseApplication.getRole().getUserType()) {
                            sendGroupsMsgBean.setIsReaded(1);
                        }

                        MsgDBHelper.daoSendGroupMsg.create(sendGroupsMsgBean);
                    }
                }
            }

            (new Handler(MsgDBHelper.mContext.getMainLooper())).post(new MsgDBHelper$12$1(this, this.errorCode));
        } catch (Exception e) {
            // An exception from the loop or the DAO ends up here, so no main-thread callback is
            // posted for that run.
            e.printStackTrace();
        }

    }
}
