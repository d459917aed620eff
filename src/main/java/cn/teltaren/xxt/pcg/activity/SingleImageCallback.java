/*
 * Handles the server reply to uploading one image for a message. On state 1 it builds a single
 * Image from the returned thumb and original URLs and the local path, stores those URLs in the
 * message table, sends the message through activity.sendMsg and deletes the temporary file. A
 * failed request or any other state marks the bean not sending. Unlike AwaitImageCallback, it does
 * not touch the upload queue and deletes the file regardless of any synchronize setting.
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
 * 单张图片上传回调
 */
class SingleImageCallback implements IApiCallBack {
    private final CommunicationActivity activity;
    private final SendGroupsMsgBean bean;
    private final String filePath;

    SingleImageCallback(CommunicationActivity activity, SendGroupsMsgBean bean, String filePath) {
        this.activity = activity;
        this.bean = bean;
        this.filePath = filePath;
    }

    @Override
    public void onGetResult(final String url, final String cmd, JSONObject json, final int errorCode) {
        LogUtil.showLog("CommunicationActivity", "图片请求数据=="+json);
        // errorCode 1 or a missing body is treated as a failed upload. The bean is marked not
        // sending so the list can redraw its state.
        if (errorCode == 1||json==null) {
            bean.setIsSending(0);
            activity.mGroupChatListAdapter.notifyDataSetChanged();
        } else {
            try {
                int state = json.getInt("state");
                Image image = new Image();
                // Any state other than 1 is treated as a failed upload, and the bean is marked
                // not sending.
                if (state == 1) {
                    // A missing thumb or original throws JSONException, which is only logged, so
                    // the bean's sending flag is left as it was.
                    String thumb = json.getString("thumb");
                    String original = json.getString("original");
                    image.setOriginal(original);
                    image.setFilePath(filePath);
                    image.setThumb(thumb);
                    List<Image> images = new ArrayList<Image>();
                    images.add(image);
                    // The bean's images are replaced by this single entry rather than appended to.
                    bean.setImages(images);
                    try {
                        // A database error is logged, and the send still goes ahead with the
                        // in-memory URLs.
                        MsgDBHelper.getInstance().updateMsgImage(bean.getMsgId(), original, thumb);
                    } catch (Exception e) {
                        LogUtil.showLog("CommunicationActivity", "插入数据库发送异常==");
                        e.printStackTrace();
                    }
                    activity.sendMsg(bean);
                    // The temporary file is deleted right after sendMsg returns, whatever that
                    // call's outcome.
                    activity.deletetempfile(filePath);
                } else {
                    bean.setIsSending(0);
                    activity.mGroupChatListAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                LogUtil.showLog("CommunicationActivity", "发送图片出现异常=="+json);
                e.printStackTrace();
            }
        }
    }
}
