package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.GroupNewChatListBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 群聊会话列表：群头像、群名、最后一条内容、时间和未读数；删除按钮删掉该群的本地聊天记录。
 * 行的 ViewHolder 带群 id 和群名。
 */
public class GroupChatAdapter extends BaseAdapter {

	private final Context context;
	private List<GroupNewChatListBean> list;

	public GroupChatAdapter(Context context, List<GroupNewChatListBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Does not refresh the list; callers call notifyDataSetChanged afterwards.
	 */
	public void setList(List<GroupNewChatListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupNewChatListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = MsgListItemHolder.inflate(context, vh);
			// This list shows its count in the unread badge, so the new-message box is hidden once
			// here and stays hidden on recycled rows.
			vh.newMsgLayout.setVisibility(View.GONE);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final GroupNewChatListBean bean = list.get(position);
		// Kept on the holder so code that has the row view can read its group from the tag.
		vh.groupId = bean.getGroupId();
		vh.groupName = bean.getTitle();
		vh.title.setText(bean.getTitle());
		vh.content.setText(bean.getNewcontent());
		ImageLoader.getInstance().displayImage(bean.getAlbum(), vh.thumb, ImageUtil.getAvatarDisplayImageOptions());
		// dt is a number held as text; if parsing or formatting throws, the time is left blank
		// rather than failing the row.
		try {
			vh.time.setText(DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(Long.parseLong(bean.getDt())))));
		} catch (Exception e) {
			vh.time.setText("");
		}
		int unread = MsgListItemHolder.unreadCount(bean.getCount());
		vh.unread.setText(String.valueOf(unread));
		// INVISIBLE keeps the badge's space, so the row layout does not shift for groups with
		// nothing unread.
		vh.unread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		vh.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row leaves the list before the database delete; if the delete throws, only a
				// stack trace is printed.
				list.remove(bean);
				notifyDataSetInvalidated();
				try {
					MsgDBHelper.getInstance().deleteChatMessagelist(bean.getGroupId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	public class ViewHolder extends MsgListItemHolder {
		String groupId;
		String groupName;

		public String getGroupId() {
			return groupId;
		}

		public String getGroupName() {
			return groupName;
		}
	}
}
