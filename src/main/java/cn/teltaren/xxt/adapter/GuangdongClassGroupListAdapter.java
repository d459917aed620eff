/*
 * Lists group conversations. Each row shows the group thumbnail, the group name (or the title if
 * there is none), the last content, a relative time and an unread badge. Row views come from
 * MsgListItemHolder.inflate, which must bind the holder's views and set the holder as the tag,
 * because the reuse branch reads it back. Each holder also keeps its row's bean for click
 * handlers.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * 班群会话列表：群头像、群名（无则标题）、最后一条内容、时间和未读数；行的ViewHolder带本行的会话。
 */
public class GuangdongClassGroupListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<SendGroupsMsgBean> list;

	public GuangdongClassGroupListAdapter(Context context, ArrayList<SendGroupsMsgBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list and redraws; a null list shows no rows.
	 */
	public void setList(ArrayList<SendGroupsMsgBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SendGroupsMsgBean bean = getItem(position);
		holder.bean = bean;
		holder.title.setText(bean.getGroupName() != null ? bean.getGroupName() : bean.getTitle());
		holder.content.setText(bean.getContent());
		// Only times above 1,000,000,000 are formatted; smaller values, including 0, leave the
		// time blank.
		holder.time.setText(bean.getDt() > 1000000000L
				? DateUtil.getDynamicFormateDate(DateUtil.dateToString(DateUtil.getDate(bean.getDt()))) : "");
		ImageLoader.getInstance().displayImage(bean.getGroupThumb(), holder.thumb);
		// The badge is hidden when the count is zero, but its number is still set.
		int unread = MsgListItemHolder.unreadCount(bean.getUnreadcount());
		holder.newMsgLayout.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		holder.newMsgNumber.setText(String.valueOf(unread));
		return convertView;
	}

	public static class ViewHolder extends MsgListItemHolder {
		/**
		 * Set on each bind, so the holder always carries the bean now shown in its row.
		 */
		SendGroupsMsgBean bean;

		public SendGroupsMsgBean getSendGroupsMsgBean() {
			return bean;
		}
	}
}
