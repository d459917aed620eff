/*
 * Receives the IM server's answer for one outgoing message and records the result on the bean, in
 * the message table and in the list. On success it also updates the last-message time and counts
 * chat sends for task points in groups of type 20 and 24. It also uploads a synchronized image to
 * the class album. On both outcomes it starts the next queued image upload unless the message was
 * a resend.
 */
package cn.teltaren.xxt.pcg.activity;

import android.view.View;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.http.IMRequestHandler;

/**
 * 消息发送结果回调
 */
class SendMessageRequestHandler extends IMRequestHandler<IMMessageEntity> {
    private final CommunicationActivity activity;
    private final SendGroupsMsgBean bean;

    SendMessageRequestHandler(CommunicationActivity activity, SendGroupsMsgBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onSuccess(IMMessageEntity obj) {
        activity.mIMManager.setLastMessageTimeByCreateTime(activity.mContext, obj.getCreateTime());
        activity.tvAllUnreadCount.setVisibility(View.GONE);
        try {
            // Status 1 is stored with the server's muuid and create time. A database error is
            // logged, and the UI update still happens.
            MsgDBHelper.getInstance().updateMsgStatus(bean.getMsgId(), obj.getMuuid(), 1, obj.getCreateTime());
        } catch (Exception e) {
            LogUtil.showLog("CommunicationActivity", "插入数据库发生异常==");
            e.printStackTrace();
        }
        bean.setIsSending(1);
        activity.mGroupChatListAdapter.notifyDataSetChanged();

        // Only a sent message with msgType "0" in group type 20 counts. When isChatSameDay returns
        // true, the count restarts at 1 and points are requested; otherwise the count grows and
        // points are requested only while the stored count is below 4. Starting from 1, sends two
        // and three request points again, while send four, at count 4, does not, so there are
        // three requests per restart.
        if (bean.getIsSending() == 1 && "0".equals(bean.getMsgType())
                && activity.groupType == 20) {
            if (TaskUtils.isChatSameDay(activity.mContext,
                    String.valueOf(activity.role.getUserId()))) {
                TaskUtils.chat_count = 1;
                TaskUtils.editorRole.putInt("chat_count", TaskUtils.chat_count).apply();
                activity.getClassChatCents();
            } else {
                ++TaskUtils.chat_count;
                TaskUtils.editorRole.putInt("chat_count", TaskUtils.chat_count).apply();
                if (TaskUtils.preferencesRole.getInt("chat_count", 0) < 4) {
                    activity.getClassChatCents();
                }
            }
        }

        // The same counting applies to group type 24, using the parent counters and the "count"
        // preference key.
        if (bean.getIsSending() == 1 && "0".equals(bean.getMsgType())
                && activity.groupType == 24) {
            if (TaskUtils.isParentChatSameDay(activity.mContext,
                    String.valueOf(activity.role.getUserId()))) {
                TaskUtils.parent_chat_count = 1;
                TaskUtils.editorParentRole.putInt("count", TaskUtils.parent_chat_count).apply();
                activity.getParentChatCents();
            } else {
                ++TaskUtils.parent_chat_count;
                TaskUtils.editorParentRole.putInt("count", TaskUtils.parent_chat_count).apply();
                if (TaskUtils.preferencesParentRole.getInt("count", 0) < 4) {
                    activity.getParentChatCents();
                }
            }
        }
        if (bean.getMessageType() == 2) {
            // For an image message marked to synchronize, the first image's local file is uploaded
            // to the class album. Any exception, such as one from an empty image list, is dropped
            // so the steps below still run.
            if (bean.isSynchronize()) {
                try {
                    LogUtil.showLog("[app]", "同步到相册上传图片："
                            + bean.getImages().get(0).getFilePath());
                    activity.uploadFileToClassAlbum(bean.getImages().get(0).getFilePath());
                } catch (Exception e) {
                }
            }
        }

        // 还有待上传的图片，且当前不是重发的消息
        if (activity.mAwaitUploadImageBeans.size() > 0 && !bean.isReSend()) {
            activity.sendQueuedImageFile();
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        try {
            // On failure, the local msgId is stored in both id columns with status 0 and the
            // bean's own time.
            MsgDBHelper.getInstance().updateMsgStatus(bean.getMsgId(), bean.getMsgId(), 0, bean.getDt());
        } catch (Exception e) {
            LogUtil.showLog("CommunicationActivity", "插入数据库发生异常==");
            e.printStackTrace();
        }
        bean.setIsSending(0);
        activity.mGroupChatListAdapter.notifyDataSetChanged();

        // 还有待上传的图片，且当前不是重发的消息
        if (activity.mAwaitUploadImageBeans.size() > 0 && !bean.isReSend()) {
            activity.sendQueuedImageFile();
        }
    }
}
