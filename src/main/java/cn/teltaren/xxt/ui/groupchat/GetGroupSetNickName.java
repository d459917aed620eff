/*
 * Replaces group chat titles with the names stored for those groups in the contacts database.
 * doInBackground walks the activity's groupNewChat list off the main thread, looks up each group
 * id and overwrites titles that differ. onPostExecute then refreshes the activity's adapter, but
 * only if some title changed.
 */
package cn.teltaren.xxt.ui.groupchat;

import android.os.AsyncTask;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.GroupNewChatListBean;
import cn.teltaren.xxt.db.ContactsDBHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 群聊列表显示通讯录里为该群设置的名称：后台按群id查通讯录分组，有名称的替换列表标题，然后刷新列表。
 */
public class GetGroupSetNickName extends AsyncTask<Void, Void, Boolean> {

	private final GruopChatMsgActivity activity;

	public GetGroupSetNickName(GruopChatMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ArrayList<GroupNewChatListBean> list = activity.groupNewChat;
		if (list == null) {
			return false;
		}
		boolean changed = false;
		try {
			ContactsDBHelper helper = ContactsDBHelper.getInstance(activity);
			for (GroupNewChatListBean bean : list) {
				ContactsGroups group = helper.queryOneGroupInfromation(String.valueOf(bean.getGroupId()));
				// A group with no name, or whose name already equals the title, is left alone and
				// does not count as a change.
				if (group != null && group.getName() != null && !group.getName().equals(bean.getTitle())) {
					bean.setTitle(group.getName());
					changed = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return changed;
	}

	@Override
	protected void onPostExecute(Boolean changed) {
		if (changed && activity.groupChatAdapter != null) {
			activity.groupChatAdapter.notifyDataSetChanged();
		}
	}
}
