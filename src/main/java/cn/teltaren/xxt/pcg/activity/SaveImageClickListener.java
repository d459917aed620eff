/*
 * Saves the original-size image of the item chosen in the operation popup to local storage.
 */
package cn.teltaren.xxt.pcg.activity;

import android.os.Environment;
import android.widget.Toast;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

/**
 * 保存图片点击监听器
 */
class SaveImageClickListener implements android.view.View.OnClickListener {
    private final CommunicationActivity activity;

    SaveImageClickListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        SendGroupsMsgBean bean = activity.mGroupChatListAdapter.getItem(activity.operationPosition);
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            // This requires the item to hold at least one image, and only the first image's
            // original URL is saved.
            ImageUtil.SaveNetworkToLocation(activity.mContext, bean.getImages().get(0).getOriginal());
        } else {
            // Without mounted external storage only a toast is shown. The popup is dismissed in
            // both cases.
            Toast.makeText(activity.mContext, "请先挂载USB储存设备！", Toast.LENGTH_LONG).show();
        }
        activity.operationPopupWindow.dismiss();
    }
}
