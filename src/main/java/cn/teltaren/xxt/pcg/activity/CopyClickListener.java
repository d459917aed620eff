/*
 * Copies the text of the list item chosen in the operation popup to the clipboard and reports the
 * outcome with a toast.
 */
package cn.teltaren.xxt.pcg.activity;

import android.text.TextUtils;
import android.widget.Toast;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

/**
 * 复制点击监听器
 */
class CopyClickListener implements android.view.View.OnClickListener {
    private final CommunicationActivity activity;

    CopyClickListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // A negative position is never looked up in the adapter, for example the -1 that
        // ItemLongClickListener's position - 1 gives for row 0. In that case only a toast is shown
        // and the popup stays open.
        if (activity.operationPosition < 0) {
            Toast.makeText(activity,
                    "标题没可复制的文字", Toast.LENGTH_LONG)
                    .show();
        } else {
            SendGroupsMsgBean bean = activity.mGroupChatListAdapter
                    .getItem(activity.operationPosition);
            String content = bean
                    .getContent();
            // Empty or null content only shows a toast, and the popup is still dismissed below.
            if (TextUtils.isEmpty(content))
                ToastUtil.showToast(activity.mContext, "没有可复杂的内容");
            else {
                StringUtil.copy(content, activity.mContext);
                ToastUtil.showToast(activity.mContext, "成功复制到粘贴板");
            }
            activity.operationPopupWindow.dismiss();
        }
    }
}
