/*
 * Reacts to a completed group operation, signalled by message 1, and opens a conversation for that
 * group. Other message codes are ignored. It re-reads the group by groupid from the contacts
 * database into the activity and broadcasts a local member-count update. It then refreshes the
 * application's cached group list and opens a conversation screen carrying the group.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;

import java.sql.SQLException;

/**
 * 群组操作接收消息处理
 */
class GuangdongHuDongMsgActivityGroupHandler extends Handler {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivityGroupHandler(final GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            DialogUtil.closeProgressDialog();
            try {
                // If the query throws, mContactsGroups keeps its earlier value, and that value
                // still decides the navigation below.
                this.activity.mContactsGroups = ContactsDBHelper.getInstance(this.activity.mContext).queryContactsGroupsById(this.activity.groupid);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setAction("cn.teltaren.xxt.guangdong.updatemembercount");
            // Sent locally whether or not the re-read succeeded.
            UIUtil.getLocalBroadcastManager(this.activity.mContext).sendBroadcast(intent);
            try {
                BaseApplication.setMcontactsgrouplist(ContactsDBHelper.getInstance(this.activity).querygroup3());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A null group skips navigation; the broadcast and cache refresh have already
            // happened.
            if (this.activity.mContactsGroups != null) {
                // The package name picks the screen: the guangdong package opens
                // CommunicationActivity, and any other opens ChatActivity. Both receive the group
                // under the key groups.
                if (this.activity.pkName.equals("cn.teltaren.xxt.guangdong")) {
                    Intent communicationIntent = new Intent(this.activity.getApplicationContext(), CommunicationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", this.activity.mContactsGroups);
                    communicationIntent.putExtras(bundle);
                    this.activity.startActivity(communicationIntent);
                    return;
                }
                Intent chatIntent = new Intent(this.activity.getApplicationContext(), ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("groups", this.activity.mContactsGroups);
                chatIntent.putExtras(bundle);
                this.activity.startActivity(chatIntent);
            }
        }
    }
}
