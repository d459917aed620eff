package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.widget.pulltorefresh.SwipeListView;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.NoScrollPullToRefreshSwipeListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * 聊天/老师说/作业的会话列表：群会话（gropuId 不为"0"）显示群名，单聊显示对方；右滑出的删除按钮
 * 删掉该会话的本地记录，再让 handler（what 2）重新读库刷新。行的 ViewHolder 带本行会话。
 */
public class GroupAndOneListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<SendGroupsMsgBean> list;
	private final Handler handler;
	private final NoScrollPullToRefreshSwipeListView listView;

	public GroupAndOneListAdapter(Context context, ArrayList<SendGroupsMsgBean> list, Handler handler,
			NoScrollPullToRefreshSwipeListView listView) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.listView = listView;
	}

	/**
	 * Replaces the list without notifying; callers must call notifyDataSetChanged.
	 */
	public void setList(ArrayList<SendGroupsMsgBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SendGroupsMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = MsgListItemHolder.inflate(context, holder);
			// Hidden only when the row is created; nothing here shows it again, so recycled rows
			// keep it hidden.
			holder.newMsgLayout.setVisibility(View.GONE);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SendGroupsMsgBean bean = list.get(position);
		// Updated on every bind for code that reads the row's session through
		// getSendGroupsMsgBean.
		holder.bean = bean;
		// gropuId "0" marks a one-to-one chat.
		final boolean group = !"0".equals(bean.getGropuId());
		// Both ids go through String.valueOf, so they compare by their text.
		final boolean mine = String.valueOf(bean.getSenderId())
				.equals(String.valueOf(BaseApplication.getRole().getUserId()));
		if (group) {
			// Falls back to the title when the group name is missing.
			holder.title.setText(bean.getGroupName() != null ? bean.getGroupName() : bean.getTitle());
			ImageLoader.getInstance().displayImage(bean.getGroupThumb(), holder.thumb,
					ImageUtil.getAvatarDisplayImageOptions());
		} else {
			// When the user sent the last message, the other party is the receiver, and no
			// thumbnail URL is passed.
			holder.title.setText(mine ? bean.getRecevierName() : bean.getSenderName());
			ImageLoader.getInstance().displayImage(mine ? null : bean.getSenderThumb(), holder.thumb,
					ImageUtil.getAvatarDisplayImageOptions());
		}
		holder.content.setText(bean.getContent());
		holder.time.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(bean.getDt()))));
		int unread = MsgListItemHolder.unreadCount(bean.getUnreadcount());
		holder.unread.setText(String.valueOf(unread));
		// INVISIBLE keeps the badge's space, so rows stay aligned.
		holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		// Set on every bind, so the button acts on the session this row shows now.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwipeListView swipe = (SwipeListView) listView.getRefreshableView();
				// The open row is closed first, so its slide offset isn't left on a view that gets
				// recycled.
				swipe.hiddenRight(swipe.getMView());
				try {
					if (group) {
						MsgDBHelper.getInstance().deleteChatMessagelist(bean.getGropuId());
					} else {
						MsgDBHelper.getInstance().deletePersonChatMessagelist(
								String.valueOf(BaseApplication.getRole().getUserId()),
								mine ? String.valueOf(bean.getReceiverId()) : String.valueOf(bean.getSenderId()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				list.remove(bean);
				notifyDataSetChanged();
				// what 2 makes the handler reload the sessions from the database.
				handler.sendEmptyMessage(2);
			}
		});
		return convertView;
	}

	public static class ViewHolder extends MsgListItemHolder {
		SendGroupsMsgBean bean;

		public SendGroupsMsgBean getSendGroupsMsgBean() {
			return bean;
		}
	}
}
