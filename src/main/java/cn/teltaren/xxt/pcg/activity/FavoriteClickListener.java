/*
 * Opens FavoriteDialogActivity for the images of the item chosen in the operation popup,
 * dismissing the popup first.
 */
package cn.teltaren.xxt.pcg.activity;

import android.content.Intent;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;

/**
 * 收藏图片点击监听器
 */
class FavoriteClickListener implements android.view.View.OnClickListener {
    private final CommunicationActivity activity;

    FavoriteClickListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        SendGroupsMsgBean bean = activity.mGroupChatListAdapter
                .getItem(activity.operationPosition);
        activity.operationPopupWindow.dismiss();

        // The image list travels through the static Contacts_Utils.mimagelist rather than the
        // Intent. It must therefore be set before startActivity, and it is shared with anything
        // else that reads that field.
        Contacts_Utils.mimagelist = bean.getImages();
        Intent i = new Intent(activity, FavoriteDialogActivity.class);
        i.putExtra("id", "0");
        i.putExtra("type", 2);
        i.putExtra("title", bean.getTitle());
        i.putExtra("content", "照片");
        activity.startActivity(i);
    }
}
