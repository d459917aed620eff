/*
 * Routes a tap on a chat list row to a screen chosen by the item's message type: the shared
 * document preview, a vote page in BrowserActivity, the recipe screen, the class album or the
 * activity's EnterHuodong. Type 15 and any type not listed do nothing.
 */
package cn.teltaren.xxt.pcg.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;

/**
 * 列表点击监听器
 */
class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private final CommunicationActivity activity;

    ItemClickListener(CommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        // Adapter indexes sit one below list positions, so tapping position 1 reads item 0. A null
        // item is ignored.
        SendGroupsMsgBean bean = activity.mGroupChatListAdapter.getItem(position-1);
        if (bean != null) {
            int messageType = bean.getMessageType();
            if (messageType == 14)// 共享文档
            {
                // The document preview receives the item's tid as a string extra named id.
                IntentProjectUtil.startActivityByActionNameStringValue(activity, IntentStaticString.ShareDocPreviewActivityStr, "id", String.valueOf(bean.getTid()));

            } else if (messageType == 15)// 共享文件
            {

            } else if (messageType == 16)// 投票
            {
                Intent i = new Intent(activity.mContext, BrowserActivity.class);
                // The vote URL carries the item's tid as voteid, plus the current role's area,
                // user id, user type and the session. All of these are read from BaseApplication
                // at tap time.
                i.putExtra("url", URLHelper.ROOT_URL + "/site/vote/voteorlog?voteid=" + bean.getTid() + "&CityId=" + BaseApplication.getRole().getAreaAbb()
                        + "&UserId=" + BaseApplication.getRole().getUserId() + "&RoleType=" + BaseApplication.getRole().getUserType() + "&Session=" + BaseApplication.getSession());
                i.putExtra("title", "投票");
                Bundle bundle = new Bundle();
                i.putExtras(bundle);
                activity.mContext.startActivity(i);
            } else if (messageType == 17)// 食谱
            {
                activity.enterShiPu(bean);
            } else if (messageType == 18)// 相册
            {
                IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.ClassAlbumActivityStr);

            } else if (messageType == 13) {
                activity.EnterHuodong();
            }
        }
    }
}
