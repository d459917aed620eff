/*
 * Handles the server reply for the image at the head of the activity's upload queue,
 * mAwaitUploadImageBeans. On state 1 it builds a single Image from the returned thumb and original
 * URLs plus the local path, and saves those URLs to the message table. It then sends the message
 * through activity.sendMsg and deletes the temporary file unless activity.isSynchronize is set.
 * Whenever a body arrives, the head of the queue is removed afterwards, and
 * SendMessageRequestHandler calls sendQueuedImageFile while the queue is not empty.
 */
package cn.teltaren.xxt.pcg.activity;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待上传图片回调
 */
class AwaitImageCallback implements IApiCallBack {
    private final CommunicationActivity activity;
    private final String filePath;
    private final SendGroupsMsgBean bean;

    AwaitImageCallback(CommunicationActivity activity, String filePath, SendGroupsMsgBean bean) {
        this.activity = activity;
        this.filePath = filePath;
        this.bean = bean;
    }

    @Override
    public void onGetResult(final String url, final String cmd, JSONObject json, final int errorCode) {
        LogUtil.showLog("CommunicationActivity", "图片请求数据=="+json);
        // On a failed request, every bean still waiting in the queue is marked not sending, not
        // just this one. The queue itself is left as it is.
        if (errorCode == 1||json==null) {
            for (Object awaitBean : activity.mAwaitUploadImageBeans) {
                ((SendGroupsMsgBean) awaitBean).setIsSending(0);
            }
            activity.mGroupChatListAdapter.notifyDataSetChanged();
        } else {
            try {
                int state = json.getInt("state");
                Image image = new Image();
                // A state other than 1 sends nothing and changes no flags, but the head of the
                // queue is still removed below.
                if (state == 1) {
                    String thumb = json.getString("thumb");
                    String original = json.getString("original");
                    image.setOriginal(original);
                    image.setFilePath(filePath);
                    image.setThumb(thumb);
                    List<Image> images = new ArrayList<Image>();
                    images.add(image);
                    bean.setImages(images);
                    try {
                        MsgDBHelper.getInstance().updateMsgImage(bean.getMsgId(), original, thumb);
                    } catch (Exception e) {
                        LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                        e.printStackTrace();
                    }
                    activity.sendMsg(bean);
                    // The temporary file is kept while synchronizing, because
                    // SendMessageRequestHandler later uploads from the image's file path when the
                    // bean is marked for synchronizing.
                    if(!activity.isSynchronize)
                    activity.deletetempfile(filePath);
                }
            } catch (JSONException e) {
                LogUtil.showLog("CommunicationActivity", "发送图片出现异常=="+json);
                e.printStackTrace();
            }
            // This runs after both success and a JSON error, so exactly one queue entry is
            // consumed for each reply that has a body.
            activity.mAwaitUploadImageBeans.remove(0);
        }
    }
}
